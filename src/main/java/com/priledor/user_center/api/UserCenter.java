/*
 * Implements the user-center interface by wrapping a floating-window manager and a logout callback
 * manager, both created in init. Show, hide, resetLoop and release do nothing until init has run,
 * and show, hide and resetLoop also log a warning; setUserInfo uses a null check instead. Logout
 * results reach onActivityResult, which forwards them to the callback manager. There,
 * registerLogoutCallback has installed a handler under the logout request code.
 */
package com.priledor.user_center.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.interfaces.IUserCenter;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.LogUtil;
import com.priledor.user_center.exception.UserCenterException;
import com.priledor.user_center.widget.FloatWindowManager;

public class UserCenter implements IUserCenter {

    /**
     * Set only by init and never cleared, not even by release; it guards the window calls below.
     */
    private boolean isInit = false;

    private Context mContext;

    private FloatWindowManager mFloatWindowManager;

    private CallbackManager mLogoutCallbackManager;


    @Override
    public void init(Context context) {
        // Each call replaces both managers, so logout callbacks registered on an earlier call are
        // dropped.
        isInit = true;
        mContext = context;
        mFloatWindowManager = new FloatWindowManager(mContext);
        mLogoutCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void setUserInfo(UnionUserInfo userInfo) {
        // Checks the field rather than isInit, so before init the user info is dropped rather than
        // stored.
        if (mFloatWindowManager != null) {
            mFloatWindowManager.setUserInfo(userInfo);
        }
    }

    @Override
    public void showFloatWindow(Context context) {
        if (!isInit) {
            LogUtil.w("UserCenter is not init");
            return;
        }
        Log.d("UserCenterInfo", "UserCenter showFloatWindow");
        mFloatWindowManager.show();
    }

    @Override
    public void hideFloatWindow(Context context) {
        if (!isInit) {
            LogUtil.w("UserCenter is not init");
            return;
        }
        Log.d("UserCenterInfo", "UserCenter hideFloatWindow");
        mFloatWindowManager.hide();
    }

    @Override
    public void release() {
        if (isInit){
            mFloatWindowManager.release();

            Log.d("UserCenterInfo", "UserCenter release");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs init to have run first, because the callback manager field is assigned only there.
        mLogoutCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerLogoutCallback(final UnionCallBack callBack) {
        // Before init the field is null, so this check fails and the exception below is thrown;
        // after init the factory's instance always passes.
        if (mLogoutCallbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) mLogoutCallbackManager).registerCallback(
                    CallbackManagerImpl.RequestCodeOffset.Logout.toRequestCode(),
                    new CallbackManagerImpl.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Only RESULT_OK under the logout request code is a logout; data is
                            // ignored and null is passed.
                            if (resultCode == Activity.RESULT_OK) {
                                callBack.onSuccess(null);
                            } else {
                                // The failure message is the raw result code as text, so
                                // RESULT_CANCELED gives "0".
                                callBack.onFailure(String.valueOf(resultCode));
                            }
                        }
                    });
        } else {
            throw new UserCenterException(
                    "Unexpected CallbackManager, please use the provided Factory.");
        }
    }

    @Override
    public void resetLoop(int interval) {
        if (!isInit) {
            LogUtil.w("UserCenter is not init");
            return;
        }
        // The interval goes through unchanged; its unit and use are up to the window manager.
        mFloatWindowManager.resetLoop(interval);
    }
}
