/*
 * Sends shares to QQ through the Tencent SDK and starts QQ login. doLogin and doShare store the
 * callback and set the static actionType and mCallbackType that the inherited listener reads, then
 * hand off to BaseQQPlatform, which creates mTencent and calls back into shareText, shareImage or
 * shareWebPage. Each share method builds a Bundle of request keys and passes it to doShareToQQ.
 * Text, web page and video shares all use one title-and-link builder, while image shares run on a
 * background task so that a network image can be downloaded and saved to the cache first.
 * setExtraParams adds optional keys from the share's extra map to the bundle built by each method
 * except shareText, shareWebPage and shareVideo, which get them through shareImageText.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.sharesdk.InnerShareParams.MediaType;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;

/**
 * QQ分享
 */
public class MPlatformQQ extends BaseQQPlatform {

    /**
     * Returned by getPlatformName; public and non-final, so it can be reassigned from anywhere.
     */
    public static String NAME = MPlatformQQ.class.getSimpleName();

    @Override
    public void doLogin(Activity activity, MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);

        // Login errors are then reported with code -2 by the shared listener.
        actionType = GAShareType.ACTION_QQ_LOGIN;

        // Set before loginInner, which sets the same flag again itself.
        mCallbackType = 1;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams shareParams, int shareType, MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);
        // Makes the shared listener report the result as a QQ share.
        actionType = GAShareType.ACTION_QQ_SHARE;

        mCallbackType = 0;
        shareInner(activity, shareParams, shareType);
    }

    @Override
    public MPlatformQQ getPlatformType() {
        return this;
    }

    @Override
    public int getPlatformId() {
        // Matches the id the base class already returns.
        return 3;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * Every QQ share bundle goes out through here; a null mTencent, possible if a share method
     * runs before shareInner has created one, is reported as -4.
     */
    public void doShareToQQ(Activity activity, Bundle params) {
        if (mTencent == null) {
            Log.e("giant", "mTencent null");
            marsShareSendMessage(-4, MPlatform.actionType, "QQ初始化失败，请检查APPID是否配置");
        } else {
            mTencent.shareToQQ(activity, params, iUiListener);
        }
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareText(final Activity activity, final GAShareParams gaShareParams) {
        // Text uses the title-and-link builder, so a text share without a title and target URL
        // fails with -4.
        shareImageText(activity, gaShareParams);
    }

    /**
     * GAShareParams.mNetImgUrl || GAShareParams.mFile
     */
    @Override
    public void shareImage(final Activity activity, final GAShareParams gaShareParams) {
        // Runs on a CPU thread pool because decodeUrl does network I/O; the SDK share call at the
        // end also runs on that worker thread.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 5);
                // 2：本地图片文件，3：网络图片
                if (gaShareParams.getObjMediaType() == MediaType.TYPE_FILE) {
                    // Only an existing file's absolute path is sent; a null or missing file leaves
                    // the image key out, and the share still goes ahead.
                    String path = gaShareParams.getFile() == null ? null : gaShareParams.getFile().exists() ? gaShareParams.getFile().getAbsolutePath() : null;
                    GiantSDKLog.getInstance().d("QQ纯图片分享图片地址 : " + path);
                    if (!TextUtils.isEmpty(path)) {
                        bundle.putString("imageLocalUrl", path);
                    }
                } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {
                    Log.i("giant", "qq pic convert");
                    Bitmap bitmap = decodeUrl(gaShareParams.getNetImgUrl());
                    // The file name is fixed, so each network image share overwrites the previous
                    // copy. The path is added only if an external cache exists and saving produced
                    // an existing file.
                    File cacheDir = activity.getExternalCacheDir();
                    // With a null cacheDir this string begins with "null/", but the check below
                    // keeps it from being used.
                    String convertBitmapPath = cacheDir + "/convertQQ.png";
                    if (bitmap != null && cacheDir != null) {
                        File convertFile = saveBitmapToExternal(bitmap, convertBitmapPath);
                        if (convertFile != null && convertFile.exists()) {
                            bundle.putString("imageLocalUrl", convertBitmapPath);
                        }
                    }
                }

                // Extra keys are applied last, so they are added even when no image key was set.
                setExtraParams(gaShareParams, bundle);

                doShareToQQ(activity, bundle);

                return null;
            }

            @Override
            public void onSuccess(String result) {
                // The share outcome comes through iUiListener, not through this task's result,
                // which is always null.
                cancel();
            }
        });
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareWebPage(final Activity activity, final GAShareParams gaShareParams) {
        shareImageText(activity, gaShareParams);
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareAudio(final Activity activity, final GAShareParams gaShareParams) {
        // Builds its own bundle without the title and URL check that shareImageText makes; a null
        // or missing file puts a null imageUrl.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 2);
        bundle.putString("title", gaShareParams.getTitle());
        bundle.putString("targetUrl", gaShareParams.getTargetUrl());
        if (gaShareParams.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {
            bundle.putString("imageUrl", gaShareParams.getNetImgUrl());
        } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_FILE) {
            String path = gaShareParams.getFile() == null ? null : gaShareParams.getFile().exists() ? gaShareParams.getFile().getAbsolutePath() : null;
            bundle.putString("imageUrl", path);
        }
        bundle.putString("summary", gaShareParams.getText());

        setExtraParams(gaShareParams, bundle);

        doShareToQQ(activity, bundle);
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareVideo(final Activity activity, final GAShareParams gaShareParams) {
        // Video shares are sent as an ordinary title-and-link share.
        shareImageText(activity, gaShareParams);
    }

    /**
     * GAShareParams.mTitle
     */
    @Override
    public void shareApp(final Activity activity, final GAShareParams gaShareParams) {
        // No target URL is sent; for a null or missing file the imageUrl value is null.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 6);
        bundle.putString("title", gaShareParams.getTitle());
        bundle.putString("summary", gaShareParams.getText());
        if (gaShareParams.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {
            bundle.putString("imageUrl", gaShareParams.getNetImgUrl());
        } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_FILE) {
            String path = gaShareParams.getFile() == null ? null : gaShareParams.getFile().exists() ? gaShareParams.getFile().getAbsolutePath() : null;
            bundle.putString("imageUrl", path);
        }

        setExtraParams(gaShareParams, bundle);

        doShareToQQ(activity, bundle);
    }

    private void shareImageText(final Activity activity, final GAShareParams gaShareParams) {
        // Both title and target URL must be non-empty; otherwise -4 is reported and nothing is
        // sent.
        if (!TextUtils.isEmpty(gaShareParams.getTitle()) && !TextUtils.isEmpty(gaShareParams.getTargetUrl())) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", gaShareParams.getTitle());
            bundle.putString("targetUrl", gaShareParams.getTargetUrl());
            bundle.putString("summary", gaShareParams.getText());
            if (gaShareParams.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {
                bundle.putString("imageUrl", gaShareParams.getNetImgUrl());
            } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_FILE) {
                // A null file stops the share with -4, while a file that does not exist only
                // leaves the image out and still shares.
                if (gaShareParams.getFile() == null) {
                    bundle.putString("imageLocalUrl", null);
                    marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");
                    return;
                }
                if (gaShareParams.getFile().exists()) {
                    bundle.putString("imageLocalUrl", gaShareParams.getFile().getAbsolutePath());
                    GiantSDKLog.getInstance().i("path=" + gaShareParams.getFile().getAbsolutePath());
                }
            }

            setExtraParams(gaShareParams, bundle);

            doShareToQQ(activity, bundle);
        } else {
            Log.e("giant", "Title or targetUrl is null ");
            marsShareSendMessage(-4, MPlatform.actionType, "targetUrl、title不能为空");
        }
    }

    private void setExtraParams(GAShareParams gaShareParams, Bundle bundle) {
        if (gaShareParams.getExtraMap() != null) {
            // QQ_EXT_INT must hold an Integer; only the value 2 sets cflag to 2, and any other
            // value leaves cflag unset.
            if (gaShareParams.getExtraMap().get("QQ_EXT_INT") != null) {
                if (2 == ((Integer) gaShareParams.getExtraMap().get("QQ_EXT_INT")).intValue()) {
                    bundle.putInt("cflag", 2);
                }
            }

            if (gaShareParams.getExtraMap().get("QQ_APP_NAME") != null) {
                // Any non-null value is accepted and sent as its toString text.
                bundle.putString("appName", gaShareParams.getExtraMap().get("QQ_APP_NAME").toString());
            }
        }
    }
}
