/*
 * Contract for a user-centre implementation: it is set up from a Context, fed the user and
 * activity results, toggles its floating window per Context, and is torn down by release.
 */
package com.priledor.core.interfaces;

import android.content.Context;
import android.content.Intent;

import com.priledor.core.common.bean.UnionUserInfo;

public interface IUserCenter {

    void init(Context context);

    void setUserInfo(UnionUserInfo userInfo);

    void showFloatWindow(Context context);

    void hideFloatWindow(Context context);

    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void registerLogoutCallback(UnionCallBack callBack);

    void resetLoop(int interval);
}
