package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only.
 * Requests go to the WeChat app (package com.tencent.mm) as an Intent; its reply comes back as an
 * Intent whose extras carry wx_type (1 login, 2 share, 5 pay), wx_errcode, wx_errstr and, for a
 * login, wx_code.
 */
public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.opensdk.REQUEST";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Ignores the ID and only reports whether WeChat is installed, unlike the real
                // SDK, which registers the app ID with WeChat.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Sends without checking the request's arguments; the real SDK returns false when
                // checkArgs fails.
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                bundle.putString("wx_app_id", appId);
                bundle.putString("wx_caller", context.getPackageName());
                Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getExtras() == null || !intent.hasExtra("wx_type")) {
                    return false;
                }
                BaseResp resp;
                switch (intent.getIntExtra("wx_type", 0)) {
                    case 1:
                        resp = new SendAuth.Resp();
                        break;
                    case 2:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case 5:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }

            @Override
            public void detach() {
            }
        };
    }
}
