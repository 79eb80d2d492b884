/*
 * A singleton the game drives in order. onCreate or init stores the activity, and init builds the
 * user centre. login shows a dialog whose credentials go to the account server. The game then
 * passes the verified user to onLoginRsp, and pay, exit and the lifecycle hooks use that user and
 * user centre. A non-null mUserInfo marks a logged-in user and drives the float window.
 * onLoginRsp, logout, onActivityResult and onDestroy need init to have run first.
 */
package com.priledor.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priledor.core.common.analysis.AnalysisManager;
import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.common.bean.SdkInfo;
import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.httpServer.AccountHttpFactory;
import com.priledor.core.interfaces.ExitCallBack;
import com.priledor.core.interfaces.IUserCenter;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.login.LoginResponse;
import com.priledor.core.server.pay.PayManager;
import com.priledor.core.server.push.PushManager;
import com.priledor.priledor_res.R;
import com.priledor.priledor_ui.pay.NativePayActivity;
import com.priledor.priledor_ui.pay.PayActivity;
import com.priledor.user_center.api.UserCenter;

import java.util.Map;

/**
 * The channel SDK's facade: init, account login, pay screens, exit prompt and the user centre.
 */
public class UnionSDK {

    /** The caller's pay callback; the pay screens report through it. */
    public static UnionCallBack sPayInnerCallback;

    private static UnionSDK sInstance;
    /**
     * Set by both onCreate and init. getContext returns it, and onActivityResult passes it to
     * PayManager.
     */
    private Activity mActivity;
    /**
     * Kept so that a callback set before init is still registered with the user centre that init
     * creates.
     */
    private UnionCallBack mLogoutCallBack;
    /**
     * Created in init; null before then.
     */
    private IUserCenter mUserCenter;
    /**
     * Non-null from onLoginRsp until logout.
     */
    private UnionUserInfo mUserInfo;

    public static synchronized UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /** The game's activity. */
    public Context getContext() {
        return mActivity;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void setLogoutCallBack(UnionCallBack callBack) {
        mLogoutCallBack = callBack;
        // Before init there is no user centre yet, so registration happens later in init.
        if (mUserCenter != null) {
            mUserCenter.registerLogoutCallback(callBack);
        }
    }

    /** Succeeds when the SDK's app id (FT_APPID) is configured. */
    public void init(Activity activity, UnionCallBack callBack) {
        mActivity = activity;
        // Initialises SdkInfo again, this time with the activity, after UnionApplication did so
        // with the application.
        SdkInfo.getInstance().init(activity);
        AnalysisManager.newInstance().init(activity);
        mUserCenter = new UserCenter();
        mUserCenter.init(activity);
        // Registers a logout callback given earlier, so setLogoutCallBack and init may be called
        // in either order.
        if (mLogoutCallBack != null) {
            mUserCenter.registerLogoutCallback(mLogoutCallBack);
        }
        String appId = SdkInfo.getInstance().getAppId();
        // The literal text "null" counts as unconfigured, as do a null or empty id.
        if (TextUtils.isEmpty(appId) || "null".equals(appId)) {
            // The user centre and analytics are already set up whichever callback is called.
            callBack.onFailure("FT_APPID is not configured");
        } else {
            callBack.onSuccess(null);
        }
    }

    /**
     * Shows the login dialog; its account and password are checked by the account server.
     */
    public void login(final Activity activity, final UnionCallBack<LoginResponse> callBack) {
        final View view = View.inflate(activity, R.layout.priledor_activity_login, null);
        // Not cancelable, so the back key cannot close the dialog. It closes only when the server
        // answers.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        view.findViewById(R.id.priledor_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are
                // kept.
                String account = ((EditText) view.findViewById(R.id.priledor_etx_account)).getText().toString().trim();
                String password = ((EditText) view.findViewById(R.id.priledor_etx_pwd)).getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, R.string.priledor_please_input_account_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled to block a second submit. The dialog closes on either answer, so the
                // button is never re-enabled.
                v.setEnabled(false);
                // The account fields are put before putSignAndExtraData runs, so that call sees
                // the full map.
                Map<String, Object> params = ServiceInfo.getServerPublicParams();
                params.put("union_user_account", account);
                params.put("union_user_password", password);
                ServiceInfo.putSignAndExtraData(params);
                AccountHttpFactory.createAccountHelper().login(params, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        dialog.dismiss();
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The dialog closes on failure too, so a retry needs another login call.
                        dialog.dismiss();
                        callBack.onFailure(msg);
                    }
                });
            }
        });
        dialog.show();
    }

    /** Keeps the verified user for pay and the user centre, and shows the float window. */
    public void onLoginRsp(Activity activity, UnionUserInfo userInfo) {
        // App id and channel are written into the caller's object. That same object is then kept
        // and handed to the user centre.
        userInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
        userInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
        mUserInfo = userInfo;
        mUserCenter.setUserInfo(userInfo);
        // Shown at once. From now on, onResume and onPause show and hide it while mUserInfo is
        // set.
        mUserCenter.showFloatWindow(activity);
    }

    /**
     * Opens the native pay screen, or the web one when the manifest's PRILEDOR_WEB_PAY asks.
     */
    public void pay(Activity activity, PayInfo payInfo, UnionCallBack<Void> callBack) {
        // Static so the pay screens can reach it. A second pay call replaces the first call's
        // callback.
        sPayInnerCallback = callBack;
        // PayManager gets the order and the user before the screen starts. mUserInfo is still null
        // if onLoginRsp has not run.
        PayManager.getInstance().setPayment(payInfo, mUserInfo);
        // isWebPay selects PayActivity, otherwise NativePayActivity. Both screens receive the same
        // extras, keyed by NativePayActivity's constants.
        Class<?> screen = SdkInfo.getInstance().isWebPay() ? PayActivity.class : NativePayActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra(NativePayActivity.PAY_INFO, payInfo);
        intent.putExtra(NativePayActivity.PAY_USER_INFO, mUserInfo);
        activity.startActivity(intent);
    }

    public void logout(Activity activity) {
        // Cleared first, so onResume no longer shows the float window.
        mUserInfo = null;
        mUserCenter.hideFloatWindow(activity);
        // Reports to the same callback that was registered with the user centre.
        if (mLogoutCallBack != null) {
            mLogoutCallBack.onSuccess(null);
        }
    }

    /** The exit prompt, with the exit push's text when one is loaded. */
    public void exit(Activity activity, final ExitCallBack callBack) {
        // A null or empty push text falls back to the confirm-exit string.
        String push = PushManager.getExitPushText();
        // The dialog is cancelable, so closing it with the back key calls neither onExitGame nor
        // onContinueGame.
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(push) ? activity.getString(R.string.priledor_confirm_exit) : push)
                .setPositiveButton(R.string.priledor_btn_exit_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onExitGame();
                    }
                })
                .setNegativeButton(R.string.priledor_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onContinueGame();
                    }
                })
                .show();
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Shown only for a logged-in user.
        if (mUserInfo != null) {
            mUserCenter.showFloatWindow(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mUserInfo != null) {
            mUserCenter.hideFloatWindow(activity);
        }
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the user centre and PayManager. PayManager gets the stored
        // activity, not one passed in here.
        mUserCenter.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        // Releases only the user centre. The singleton and mUserInfo stay as they are.
        mUserCenter.release();
    }
}
