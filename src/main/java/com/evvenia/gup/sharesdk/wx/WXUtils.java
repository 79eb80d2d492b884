/*
 * Builds thumbnail bytes for WeChat share messages, and checks image objects and media messages
 * against size and length limits before they are sent. buildThumbData gets a bitmap from a network
 * URL, a local file, a resource id or a bitmap the caller supplies, scales it, and compresses it
 * under a byte cap. It returns an empty array on failure, never null. checkImageArgs and
 * checkMsgArgs run their checks in order and return false at the first one that fails; some
 * failures are also reported with code -4 and the current MPlatform.actionType.
 */
package com.evvenia.gup.sharesdk.wx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.InnerShareParams.MediaType;

import java.io.File;

public class WXUtils {

    private static final String TAG = "WXUtil.image";
    private static final int THUMB_RESOLUTION_SIZE = 150;
    /**
     * Default byte cap for a compressed thumbnail; it stays below the 32 KB limit that
     * checkMsgArgs applies to thumbnails of ordinary messages.
     */
    public static final int THUMB_MAX_SIZE = 30 * 1024;

    /**
     * Uses a 150x150 box and a 30 KB cap, and keeps the source aspect ratio.
     */
    public static byte[] buildThumbData(GAShareParams share) {
        return buildThumbData(share, THUMB_MAX_SIZE, THUMB_RESOLUTION_SIZE, THUMB_RESOLUTION_SIZE, false);
    }

    /**
     * maxSize is the byte cap handed to the compressor. With isFix true the thumbnail is exactly
     * width x height; otherwise both values are replaced by a size that keeps the source ratio.
     */
    public static byte[] buildThumbData(GAShareParams share, int maxSize, int width, int height, boolean isFix) {
        byte[] bytes;
        if (share == null) {
            Log.d(TAG, "build thumb: null image");
            bytes = new byte[0];
        } else {
            // Bitmaps decoded here belong to this method and are recycled after scaling; a bitmap
            // the caller supplies is left alone.
            boolean needRecycle = true;
            Bitmap bitmap = null;
            //缩略图
            if (share.getObjMediaType() == MediaType.TYPE_NET_IMGURL) {//网络
                Log.d(TAG, "build thumb: from net: start");
                bitmap = BitmapUtil.decodeUrl(share.getNetImgUrl());
            } else if (share.getObjMediaType() == MediaType.TYPE_FILE) {//文件
                Log.d(TAG, "build thumb: from local: start");
                // Decodes at the fixed 150x150 constants rather than the width and height
                // parameters.
                bitmap = BitmapUtil.decodeFile(share.getFile().getPath(), THUMB_RESOLUTION_SIZE, THUMB_RESOLUTION_SIZE);
            } else if (share.getObjMediaType() == MediaType.TYPE_RES_ID) {//资源
                Log.d(TAG, "build thumb: from res: start");
                Resources res = MShareSDK.getInstance().getContext().getResources();
                bitmap = BitmapFactory.decodeResource(res, share.getResId());
            } else if (share.getObjMediaType() == MediaType.TYPE_BITMAP) {//位图，不回收调用方的对象
                Log.d(TAG, "build thumb: from bitmap: start");
                needRecycle = false;
                bitmap = share.getBitmap();
            }
            // Other media types leave bitmap null and land here. A bitmap the caller
            // has already recycled cannot be scaled.
            if (bitmap == null || bitmap.isRecycled()) {
                Log.w(TAG, "build thumb: failed");
                bytes = new byte[0];
            } else {
                Log.d(TAG, "build thumb: success");
                if (!isFix) {
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();
                    //保持缩略图和原图相同比例
                    double scale = BitmapUtil.getScale(width, height, bmpWidth, bmpHeight);
                    width = (int) (bmpWidth / scale);
                    height = (int) (bmpHeight / scale);
                }
                // createScaledBitmap can return the source object itself when no resize is needed,
                // so the source is recycled only when a new bitmap was made.
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (needRecycle && bitmap2 != bitmap) {
                    bitmap.recycle();
                }
                bytes = BitmapUtil.bmpToByteArray(bitmap2, maxSize, true);
                // The compressor can return null; the empty-array fallback keeps callers free of
                // null checks.
                if (bytes == null) {
                    bytes = new byte[0];
                }
            }
        }
        return bytes;
    }

    /**
     * Requires image data or a path, data of at most 10 MB, a path of at most 10240 characters,
     * and a file at that path of at most 10 MB. Each failure is both logged and reported with code
     * -4.
     */
    public static boolean checkImageArgs(WXImageObject wxImgObj) {
        if ((wxImgObj.imageData == null || wxImgObj.imageData.length == 0)
                && (wxImgObj.imagePath == null || wxImgObj.imagePath.length() == 0)) {
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "image不能为空");
            Log.e("MShareSDK_WXImg", "checkArgs fail, all arguments are null");
            return false;
        } else if (wxImgObj.imageData != null && wxImgObj.imageData.length > 10 * 1024 * 1024) {
            Log.e("MShareSDK_WXImg", "checkArgs fail, content is too large");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "图片超过最大限制");
            return false;
        } else if (wxImgObj.imagePath != null && wxImgObj.imagePath.length() > 10 * 1024) {
            Log.e("MShareSDK_WXImg", "checkArgs fail, path is invalid");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");
            return false;
        } else if (wxImgObj.imagePath != null && getFileSize(wxImgObj.imagePath) > 10 * 1024 * 1024) {
            Log.e("MShareSDK_WXImg", "checkArgs fail, image content is too large");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "图片超过最大限制");
            return false;
        }

        return true;
    }

    /**
     * A null, empty or nonexistent path counts as 0 bytes, so it passes the size check in
     * checkImageArgs.
     */
    private static int getFileSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }
        File file = new File(path);
        return !file.exists() ? 0 : (int) file.length();
    }

    /**
     * Type 8 needs a non-empty thumbnail; type 36 needs one of at most 128 KB; any other type may
     * omit it but is capped at 32 KB. Only title and description failures are reported through
     * MPlatform; the other failures are only logged.
     */
    public static boolean checkMsgArgs(WXMediaMessage wxMsg) {
        // 8: emoji, 36: mini program
        if (wxMsg.getType() == 8 && (wxMsg.thumbData == null || wxMsg.thumbData.length == 0)) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, thumbData should not be null when send emoji");
            return false;
        } else if (wxMsg.getType() == 36 && (wxMsg.thumbData == null || wxMsg.thumbData.length > 128 * 1024)) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, thumbData should not be null or exceed 128kb");
            return false;
        } else if (wxMsg.getType() != 36 && wxMsg.thumbData != null && wxMsg.thumbData.length > 1024 * 32) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, thumbData is invalid");
            return false;
        } else if (wxMsg.title != null && wxMsg.title.length() > 512) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, title is invalid");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "title超过最长限制");
            return false;
        } else if (wxMsg.description != null && wxMsg.description.length() > 1024) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, description is invalid");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "text超过最长限制");
            return false;
        } else if (wxMsg.mediaObject == null) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, mediaObject is null");
            return false;
        } else if (wxMsg.mediaTagName != null && wxMsg.mediaTagName.length() > 64) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, mediaTagName is too long");
            return false;
        } else if (wxMsg.messageAction != null && wxMsg.messageAction.length() > 2048) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, messageAction is too long");
            return false;
        } else if (wxMsg.messageExt != null && wxMsg.messageExt.length() > 2048) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, messageExt is too long");
            return false;
        }

        // The mediaObject check above guarantees this call has a non-null receiver.
        return wxMsg.mediaObject.checkArgs();
    }

}
