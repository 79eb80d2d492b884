package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (sign-in and share service): the called members only. Login and
 * shares start the QQ app (package com.tencent.mobileqq) for a result, with request codes 11101
 * (login), 10103 (QQ share) and 10104 (Qzone); QQ answers RESULT_OK with a "qq_result" JSON extra,
 * or "qq_error_code"/"qq_error_msg" extras, or RESULT_CANCELED.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_REQUEST = "com.tencent.mobileqq.REQUEST";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /**
     * Ignores context and builds a new object each call; the real SDK reuses one shared instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        // Only checks that the QQ package exists; the real SDK also checks the installed QQ
        // version.
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return send(activity, "login", params, 11101, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", params, 10103, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", params, 10104, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "publishToQzone", params, 10104, listener);
    }

    private boolean send(Activity activity, String method, Bundle params, int requestCode, IUiListener listener) {
        // A missing QQ ends in an error here, while the real SDK's login can fall back to a web
        // login page.
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(-1, "QQ is not installed"));
            return false;
        }
        Intent intent = new Intent(ACTION_REQUEST).setPackage(QQ_PACKAGE)
                .putExtra("qq_method", method).putExtra("qq_app_id", mAppId).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** Turns QQ's activity result into the listener's onComplete, onError or onCancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 11101 && requestCode != 10103 && requestCode != 10104) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("qq_error_code")) {
            listener.onError(new UiError(data.getIntExtra("qq_error_code", -1), data.getStringExtra("qq_error_msg")));
        } else {
            try {
                String result = data.getStringExtra("qq_result");
                listener.onComplete(new JSONObject(result == null ? "{}" : result));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad reply"));
            }
        }
        return true;
    }

    public void releaseResource() {
    }
}
