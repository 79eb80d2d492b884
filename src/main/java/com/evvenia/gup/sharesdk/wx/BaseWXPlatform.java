/*
 * Connects this SDK's login and share flows to WeChat through the Tencent OpenSDK, and each
 * subclass picks the target scene through getShareType. loginInner and shareInner each rebuild the
 * IWXAPI handle from a configured app id, record the activity and set mCallbackType before sending
 * a request. Setup failures are reported through callback helpers inherited from MPlatform. Image,
 * web page, audio and video shares build their message on a CPU worker thread, then post sendReq
 * back to the UI thread. Login results are picked up as a WXCALLBACK broadcast by a
 * WXCBBroadcastReceiver on the application context, which onDestroy unregisters while also
 * detaching the API handle.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.sharesdk.InnerShareParams.MediaType;
import com.quadania.mobileappsdk.utils.ThreadUtils;

public abstract class BaseWXPlatform extends MPlatform implements BaseShareHandler {
    /**
     * Last activity passed to loginInner or shareInner; onDestroy reaches the application context
     * through it to unregister the receiver, so it must be set whenever a receiver is live.
     */
    private Activity activity;
    /**
     * OpenSDK handle, rebuilt on every login or share with that flow's app id; the share helpers
     * read this field only when their UI-thread runnable runs, so they use whichever handle is
     * current at that moment.
     */
    private IWXAPI api;

    /**
     * Receiver for WXCALLBACK broadcasts; non-null from a loginInner registration until onDestroy,
     * and checked before each new registration so only one instance stays registered.
     */
    WXCBBroadcastReceiver broadcastReceiver;

    @Override
    public String getVersion() {
        return "v5.1.4";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only logs the intent; nothing is dispatched from here, and the shown login path reports
        // through the broadcast receiver instead.
        Log.i("giant", "handleResult：" + data);
    }

    @Override
    public void loginInner(Activity activity) {
        //微信授权登录
        try {
            this.activity = activity;

            // Login uses the MAppID config entry; registerApp follows createWXAPI so the WeChat
            // app accepts requests from this id.
            api = WXAPIFactory.createWXAPI(activity, getMarsPlatform("MAppID"));
            api.registerApp(getMarsPlatform("MAppID"));

            // Registered on the application context, so a later share from another activity or a
            // second login can still unregister it.
            if (broadcastReceiver != null) {
                // Removing the earlier receiver before making a new one keeps repeated logins from
                // leaving several receivers that would each fire on one callback.
                activity.getApplicationContext().unregisterReceiver(broadcastReceiver);
            }
            broadcastReceiver = new WXCBBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // This action must match the one WXCBBroadcastReceiver checks in onReceive.
            filter.addAction("WXCALLBACK");

            // From Android 13 an export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.getApplicationContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.getApplicationContext().registerReceiver(broadcastReceiver, filter);
            }
        } catch (Exception e) {
            // A setup failure is only logged; the flow continues to the checks below, where a null
            // api becomes an error callback.
            Log.e("giant", "Wx loginInner createWXAPI registerApp Exception");
        }

        // 1 marks a login for the inherited callback helpers; share paths use 0 and userInner uses
        // 2.
        mCallbackType = 1;
        if (api == null) {
            sendErrorMsg(-2, "微信初始化失败，请检查APPID是否配置");
        } else if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_login_notinstall_wx"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile; state is a fixed marker that
            // WeChat echoes back in the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "marssdk_wx_login";
            boolean flag = api.sendReq(req);
            // A false return is only logged; no callback is sent on this path.
            if (!flag) {
                Log.e("giant", "Wx login sendReq fail");
            }
        }
    }

    @Override
    public void logout() {
        // Nothing is cleared here; the method only writes a log line.
        Log.i("giant", "logout,微信清除缓存成功");
    }

    @Override
    public void shareInner(final Activity activity, GAShareParams shareParams, int type) {
        //微信分享
        try {
            this.activity = activity;
            // Sharing uses the separate MAppID_Share entry, and no broadcast receiver is
            // registered on this path.
            api = WXAPIFactory.createWXAPI(activity, getMarsPlatform("MAppID_Share"));
            api.registerApp(getMarsPlatform("MAppID_Share"));
        } catch (Exception e) {
            Log.e("giant", "Wx shareInner createWXAPI registerApp Exception");
        }
        // 0 marks a share and overwrites any value a subclass set first, such as the 3 from
        // MPlatformFavorite.doShare.
        mCallbackType = 0;
        if (api == null) {
            // Share-side setup failure reports -4 with the current actionType, whereas login
            // reports -2 through sendErrorMsg.
            marsShareSendMessage(-4, actionType, "微信初始化失败，请检查APPID是否配置");
        } else if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_share_notinstall_wx"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
        } else {
            // Only text, image and web page types are dispatched; audio, video and mini-program
            // shares are not reached from here, and any other type gets the unsupported-type
            // error.
            if (type == GAShareType.GAShareTypeText) {
                shareText(activity, shareParams);
            } else if (type == GAShareType.GAShareTypeImage) {
                shareImage(activity, shareParams);
            } else if (type == GAShareType.GAShareTypeWebPage) {
                shareWebPage(activity, shareParams);
            } else {
                marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
                Log.e("giant", "返回渠道不支持此类型分享");
            }
        }
    }

    @Override
    public void userInner(Object object) {
        // Only records callback type 2; no request is sent.
        mCallbackType = 2;
    }

    /**
     * Builds the id that the response carries back to match its request: the prefix plus the
     * millisecond clock, e.g. "img" at 1234567 ms gives "img1234567", and a null prefix gives just
     * "1234567". Two calls with the same prefix in the same millisecond get the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {
        // Both title and text must be non-empty; otherwise a -4 share error is sent and nothing
        // reaches WeChat.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getText())) {
            Log.e("giant", "WeChat text sharing title or description can not be empty");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = params.getText();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = params.getText();
        // Text shares run entirely on the calling thread; when checkMsgArgs returns false nothing
        // is sent and no callback fires here.
        if (WXUtils.checkMsgArgs(msg)) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = getShareType();
            api.sendReq(req);
        }
    }

    @Override
    public void shareImage(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String result = null;
                // A media type of -1 means no image was set; the error callback then runs on the
                // worker thread.
                if (params.getObjMediaType() == -1) {
                    Log.e("giant", "WeChat image sharing pictures can not be empty");
                    marsShareSendMessage(-4, actionType, "image不能为空");
                } else {
                    final WXMediaMessage msg = new WXMediaMessage();

                    if (!TextUtils.isEmpty(params.getTitle())) {
                        msg.title = params.getTitle();
                    }
                    if (!TextUtils.isEmpty(params.getText())) {
                        msg.description = params.getText();
                    }

                    // If checkImageArgs rejects the image object, mediaObject stays unset and
                    // checkMsgArgs below decides whether the message still goes out.
                    WXImageObject imgObj = buildWXImageObject(params);
                    if (WXUtils.checkImageArgs(imgObj)) {
                        msg.mediaObject = imgObj;
                    }

                    msg.thumbData = WXUtils.buildThumbData(params);

                    if (WXUtils.checkMsgArgs(msg)) {
                        // The message is built off the UI thread; only sendReq is posted back to
                        // it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("img");
                                req.message = msg;
                                req.scene = getShareType();
                                api.sendReq(req);
                            }
                        });
                        // "ok" is returned only once the send is posted, so a null logged in
                        // onSuccess means validation stopped the share.
                        result = "ok";
                    }
                }
                return result;
            }

            @Override
            public void onSuccess(String result) {
                cancel();
                GiantSDKLog.getInstance().d("result=" + result);
            }
        });
    }

    @Override
    public void shareWebPage(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    Log.e("giant", "WeChat webPage sharing url can not be empty");
                    marsShareSendMessage(-4, actionType, "targetUrl不能为空");
                } else {
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = params.getTargetUrl();
                    final WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    if (!TextUtils.isEmpty(params.getTitle())) {
                        msg.title = params.getTitle();
                    } else {
                        // Title is set to an empty string when none is given, whereas the other
                        // share types leave it unset.
                        msg.title = "";
                    }
                    if (!TextUtils.isEmpty(params.getText())) {
                        msg.description = params.getText();
                    }
                    msg.thumbData = WXUtils.buildThumbData(params);
                    if (WXUtils.checkMsgArgs(msg)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = getShareType();
                                api.sendReq(req);
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public void shareAudio(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                // An empty URL here is only logged; unlike the web page path, no error callback is
                // sent.
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    Log.e("giant", "WeChat audio sharing url can not be empty");
                } else {
                    WXMusicObject musicObject = new WXMusicObject();
                    musicObject.musicUrl = params.getTargetUrl();
                    final WXMediaMessage msg = new WXMediaMessage(musicObject);
                    msg.mediaObject = musicObject;
                    if (!TextUtils.isEmpty(params.getTitle())) {
                        msg.title = params.getTitle();
                    }
                    if (!TextUtils.isEmpty(params.getText())) {
                        msg.description = params.getText();
                    }
                    msg.thumbData = WXUtils.buildThumbData(params);
                    if (WXUtils.checkMsgArgs(msg)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("music");
                                req.message = msg;
                                req.scene = getShareType();
                                api.sendReq(req);
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public void shareVideo(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    Log.e("giant", "WeChat video sharing url can not be empty");
                } else {
                    WXVideoObject videoObject = new WXVideoObject();
                    videoObject.videoUrl = params.getTargetUrl();
                    final WXMediaMessage msg = new WXMediaMessage(videoObject);
                    if (!TextUtils.isEmpty(params.getTitle())) {
                        msg.title = params.getTitle();
                    }
                    if (!TextUtils.isEmpty(params.getText())) {
                        msg.description = params.getText();
                    }
                    msg.thumbData = WXUtils.buildThumbData(params);
                    if (WXUtils.checkMsgArgs(msg)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("video");
                                req.message = msg;
                                req.scene = getShareType();
                                api.sendReq(req);
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public void shareApp(final Activity activity, final GAShareParams params) {
        // All three extras must be non-empty; a missing key gives null, which TextUtils.isEmpty
        // treats as empty, and the casts expect String values for these keys.
        if (TextUtils.isEmpty((String) params.getExtraMap().get("wx_mini_app_id")) || TextUtils.isEmpty((String) params.getExtraMap().get("wx_mini_app_path")) || TextUtils.isEmpty((String) params.getExtraMap().get("wx_mini_app_webpage"))) {
            Log.e("giant", "WeChat mini app sharing mini_app_id or mini_app_path and mini_app_webpage can not be empty");
        } else {
            WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl = (String) params.getExtraMap().get("wx_mini_app_webpage");
            wxMiniProgramObject.userName = (String) params.getExtraMap().get("wx_mini_app_id");
            wxMiniProgramObject.path = (String) params.getExtraMap().get("wx_mini_app_path");
            final WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
            if (!TextUtils.isEmpty(params.getTitle())) {
                msg.title = params.getTitle();
            }
            if (!TextUtils.isEmpty(params.getText())) {
                msg.description = params.getText();
            }
            msg.thumbData = WXUtils.buildThumbData(params);
            if (WXUtils.checkMsgArgs(msg)) {
                // This method builds the message on the calling thread, unlike the other media
                // shares; only sendReq is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // Mini-program shares always go to the chat scene and ignore getShareType.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                });
            }
        }
    }

    /**
     * Scene value each subclass supplies for SendMessageToWX.Req: session for MPlatformWX,
     * timeline for MPlatformWXMoments, favorite for MPlatformFavorite.
     */
    abstract int getShareType();

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, passed with the 600 by 800 size below to
     * WXUtils.buildThumbData when image bytes are built.
     */
    private static final int IMAGE_MAX = 10 * 1024 * 1024;// 图片最大字节
    private static final int IMAGE_WIDTH = 600;// 图片保存宽度
    private static final int IMAGE_HEIGHT = 800;// 图片保存高度

    /**
     * 获取 WXImageObject 对象
     */
    protected WXImageObject buildWXImageObject(GAShareParams params) {
        // A null params returns an empty image object, which checkImageArgs in shareImage then
        // sees.
        WXImageObject imgObj = new WXImageObject();
        if (null != params) {
            // 媒体类型 2 为文件，直接使用文件路径
            if (params.getObjMediaType() == MediaType.TYPE_FILE) {
                // File media is shared by path, so no image bytes are loaded here.
                imgObj.setImagePath(params.getFile().getPath());
            } else {
                // Other media types become bytes through WXUtils.buildThumbData with the limits
                // above.
                imgObj.imageData = WXUtils.buildThumbData(params, IMAGE_MAX, IMAGE_WIDTH, IMAGE_HEIGHT, false);
            }
        }
        return imgObj;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            // Releases the OpenSDK handle's link to WeChat.
            api.detach();
        }

        if (broadcastReceiver != null) {
            // activity must still be set here; loginInner, the only place the receiver is
            // registered, also sets it.
            activity.getApplicationContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
            // activity is cleared only when a receiver had been registered.
            activity = null;
        }
    }
}
