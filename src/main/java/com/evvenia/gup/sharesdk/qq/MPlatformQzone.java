/*
 * Publishes to Qzone through the Tencent SDK, reusing BaseQQPlatform for instance creation, type
 * dispatch and result callbacks. doShare sets actionType and mCallbackType so the shared listener
 * reports Qzone share results, then shareInner calls back into shareText, shareImage or
 * shareWebPage here. Text and image posts go through sharePublishSay, which runs on a background
 * task, takes an image list, a local file or a downloaded network image, and calls publishToQzone.
 * Web page, audio, video and app shares go through shareImageText, which needs a title and target
 * URL and calls shareToQzone. doLogin only stores the callback and starts no login.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.sharesdk.InnerShareParams.MediaType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * QQ空间分享
 */
public class MPlatformQzone extends BaseQQPlatform {

    public static String NAME = MPlatformQzone.class.getSimpleName();

    @Override
    public void doLogin(Activity activity, MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);
    }

    @Override
    public void doShare(Activity activity, GAShareParams shareParams, int shareType, MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);

        // Makes the shared listener report results as a Qzone share.
        actionType = GAShareType.ACTION_QZONE_SHARE;

        mCallbackType = 0;
        shareInner(activity, shareParams, shareType);
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public int getPlatformId() {
        // Qzone reports id 4, overriding the base class's 3.
        return 4;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    public void doShareToQzone(Activity activity, Bundle params) {
        // Uses mTencent as left by the most recent shareInner call.
        mTencent.shareToQzone(activity, params, iUiListener);
    }

    /**
     * GAShareParams.mText
     */
    @Override
    public void shareText(Activity activity, GAShareParams gaShareParams) {
        sharePublishSay(activity, gaShareParams);
    }

    /**
     * GAShareParams.mImgList || GAShareParams.mNetImgUrl || GAShareParams.mFile
     */
    @Override
    public void shareImage(Activity activity, GAShareParams gaShareParams) {
        // An image post still needs text, because sharePublishSay rejects empty text with -4
        // before looking at any image.
        sharePublishSay(activity, gaShareParams);
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareWebPage(Activity activity, GAShareParams gaShareParams) {
        shareImageText(activity, gaShareParams);
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareAudio(Activity activity, GAShareParams gaShareParams) {
        shareImageText(activity, gaShareParams);
    }

    /**
     * GAShareParams.mTitle || GAShareParams.mTargetUrl
     */
    @Override
    public void shareVideo(Activity activity, GAShareParams gaShareParams) {
        shareImageText(activity, gaShareParams);
    }

    /**
     * GAShareParams.mTitle
     */
    @Override
    public void shareApp(Activity activity, GAShareParams gaShareParams) {
        shareImageText(activity, gaShareParams);
    }

    private void sharePublishSay(final Activity activity, final GAShareParams gaShareParams) {
        // Text is required for every post; an image-only post is refused here.
        if (TextUtils.isEmpty(gaShareParams.getText())) {
            Log.e("giant", "text  is null");
            marsShareSendMessage(-4, MPlatform.actionType, "text不能为空");
        } else {
            ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    Bundle bundle = new Bundle();

                    bundle.putInt("req_type", 3);
                    bundle.putString("summary", gaShareParams.getText());

                    ArrayList<String> shareImgList = new ArrayList<>();
                    // 5：图片列表，2：本地图片文件，3：网络图片
                    if (gaShareParams.getObjMediaType() == MediaType.TYPE_IMG_LIST) {
                        // Image list entries are added as given, with no existence check.
                        shareImgList.addAll(gaShareParams.getImgList());
                    } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_FILE) {
                        // The file's path is passed as is, without the existence check that
                        // shareImageText makes.
                        shareImgList.add(gaShareParams.getFile().getPath());
                    } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {
                        Log.i("giant", "qqzone pic convert");
                        Bitmap bitmap = decodeUrl(gaShareParams.getNetImgUrl());
                        // The file name is fixed, so every network image post overwrites it. The
                        // image is dropped without an external cache or if decoding or saving fails.
                        File cacheDir = activity.getExternalCacheDir();
                        String convertBitmapPath = cacheDir + "/convertQzone.png";
                        // The image is saved as PNG and its path is added only when
                        // ImageUtils.save reports success.
                        if (bitmap != null && cacheDir != null && ImageUtils.save(bitmap, convertBitmapPath, Bitmap.CompressFormat.PNG)) {
                            shareImgList.add(convertBitmapPath);
                        }
                    }

                    // An empty list is still sent when no image applies, so the post goes out as
                    // text only.
                    bundle.putStringArrayList("imageUrl", shareImgList);
                    // Called directly on the worker thread, not through doShareToQzone.
                    mTencent.publishToQzone(activity, bundle, iUiListener);

                    return null;
                }

                @Override
                public void onSuccess(String result) {
                    cancel();
                }
            });
        }
    }

    private void shareImageText(Activity activity, GAShareParams gaShareParams) {
        // Title and target URL must both be non-empty, or -4 is reported and nothing is sent.
        if (!TextUtils.isEmpty(gaShareParams.getTitle()) && !TextUtils.isEmpty(gaShareParams.getTargetUrl())) {
            Bundle bundle = new Bundle();

            bundle.putInt("req_type", 1);
            bundle.putString("title", gaShareParams.getTitle());
            bundle.putString("targetUrl", gaShareParams.getTargetUrl());
            bundle.putString("summary", gaShareParams.getText());

            ArrayList<String> shareImgList = new ArrayList<>();
            if (gaShareParams.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {
                // The network URL is passed on unchanged with no download, unlike the copy that
                // sharePublishSay saves first.
                shareImgList.add(gaShareParams.getNetImgUrl());
            } else if (gaShareParams.getObjMediaType() == MediaType.TYPE_FILE) {
                // A missing file is skipped, and the share continues without an image.
                if (FileUtils.isFileExists(gaShareParams.getFile())) {
                    shareImgList.add(gaShareParams.getFile().toString());
                }
            }

            bundle.putStringArrayList("imageUrl", shareImgList);
            doShareToQzone(activity, bundle);
        } else {
            Log.e("giant", "Title or targetUrl is null");
            marsShareSendMessage(-4, MPlatform.actionType, "targetUrl、title不能为空");
        }
    }
}
