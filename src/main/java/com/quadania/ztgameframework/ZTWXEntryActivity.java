/*
 * Receives WeChat SDK login and share results and passes them on to the app. onCreate looks up the
 * WeChat platform object. initWXApi picks the share or login app id, registers it and hands the
 * launching intent to the SDK, and onNewIntent does the same for later intents. onResp, called
 * back by the SDK, first reads a config value that can suppress results. Login outcomes go out as
 * a package-local WXCALLBACK broadcast with JSONDATA and CODE extras, share outcomes go through
 * MPlatform.marsShareSendMessage, and the activity then finishes.
 */
package com.quadania.ztgameframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONObject;

public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Stays null if initWXApi throws before createWXAPI returns, and onNewIntent then skips
     * handling.
     */
    private IWXAPI mIWXAPI;
    /**
     * Looked up by name in onCreate. initWXApi reads its callback type and app ids, so a lookup
     * that throws there is only logged.
     */
    protected MPlatform mPlatform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate");
        mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
        // A new instance always starts with a null field, so this runs on each creation.
        if (mIWXAPI == null) {
            initWXApi();
        }
    }

    public void initWXApi() {
        try {
            String appId;
            // Callback type 0 selects the share app id, and any other value selects the login id.
            if (mPlatform.mCallbackType == 0) {
                appId = mPlatform.getMarsPlatform("MAppID_Share");
            } else {
                appId = mPlatform.getMarsPlatform("MAppID");
            }
            mIWXAPI = WXAPIFactory.createWXAPI(
                    MShareSDK.getInstance().getContext(), appId);
            mIWXAPI.registerApp(appId);
            // Handling the launching intent here is what delivers the result that opened the
            // activity to onResp.
            mIWXAPI.handleIntent(getIntent(), this);
        } catch (Exception e) {
            GiantSDKLog.getInstance().d(
                    "ZTWXEntryActivity  onCreate" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        GiantSDKLog.getInstance().d("ZTWXEntryActivity onNewIntent");
        // Storing the new intent makes later getIntent calls return it instead of the launching
        // one.
        setIntent(intent);
        if (mIWXAPI != null) {
            mIWXAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        GiantSDKLog.getInstance().d(
                "ZTWXEntryActivity  onResp" + baseResp.errCode + "---"
                        + baseResp.errStr);
        String type = "";
        try
        {
            // A missing key or an error leaves type "", which suppresses nothing. "3" suppresses
            // all results, "1" only login and "2" only share. These early returns close the
            // activity first.
            type = IZTLibBase.getUserInfo().get("config.wx.type");
        }catch(Exception e){}
        if("3".equals(type)) {
            finish();
            return;
        }
        // Type 1 is a login (SendAuth) response.
        if (baseResp.getType() == 1) {
            if("1".equals(type)) {
                finish();
                return;
            }
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // Denied auth and unlisted codes both send CODE -2 with the SDK's error text,
                    // cancel sends -1 and success sends 0. setPackage limits the broadcast to this
                    // app's own receivers.
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA",baseResp.errStr).putExtra("CODE",-2));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA","授权取消").putExtra("CODE",-1));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast relies on type-1 responses being SendAuth.Resp. For example, code
                    // "abc" produces JSONDATA {"code":"abc"}.
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    String code = authResp.code;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code",code);
                    }catch(Exception e){}
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA",jsonObject.toString()).putExtra("CODE",0));
                    break;
                default:
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA",baseResp.errStr).putExtra("CODE",-2));
                    break;
            }
        } else if (baseResp.getType() == 2) {
            if("2".equals(type)) {
                finish();
                return;
            }
            // Type 2 is a share result. Send failure and unlisted codes report -4, cancel reports
            // -1 and success reports 0. The static MPlatform.actionType chooses whether it is
            // reported as a chat or a moments share.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    // A chat share is reported with the chat-share text. Any other action is
                    // reported as a moments share with the moments text.
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SHARE) {
                        MPlatform.marsShareSendMessage(-4, GAShareType.ACTION_WX_SHARE, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, GAShareType.ACTION_WXMOMENTS_SHARE, "微信朋友圈分享失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SHARE) {
                        MPlatform.marsShareSendMessage(-1, GAShareType.ACTION_WX_SHARE, "取消微信分享");
                    } else {
                        MPlatform.marsShareSendMessage(-1, GAShareType.ACTION_WXMOMENTS_SHARE, "取消微信朋友圈分享");
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SHARE) {
                        MPlatform.marsShareSendMessage(0, GAShareType.ACTION_WX_SHARE, "微信分享成功");
                    } else {
                        MPlatform.marsShareSendMessage(0, GAShareType.ACTION_WXMOMENTS_SHARE, "微信朋友圈分享成功");
                    }
                    break;
                default:
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SHARE) {
                        MPlatform.marsShareSendMessage(-4, GAShareType.ACTION_WX_SHARE, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, GAShareType.ACTION_WXMOMENTS_SHARE, "微信朋友圈分享失败");
                    }
                    break;
            }
        }
        // Responses of any other type reach this point without being reported, and the activity
        // closes after handling.
        finish();
    }
}
