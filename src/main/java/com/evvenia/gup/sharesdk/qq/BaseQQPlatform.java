/*
 * Shared base for the QQ and Qzone platforms: it creates a Tencent instance from a configured app
 * id, runs QQ login, or checks a share request and dispatches it by share type to the subclass's
 * shareText, shareImage or shareWebPage. A single listener receives every Tencent SDK callback and
 * decides how to report it by reading the static MPlatform.actionType and the mCallbackType flag,
 * so both must be set before a login or share starts, as the subclasses' doLogin and doShare do.
 * handleResult forwards activity results for three request codes to that same listener, and
 * onDestroy releases the Tencent instance. decodeUrl fetches a small network image into a Bitmap
 * and saveBitmapToExternal writes a Bitmap to a JPEG file.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public abstract class BaseQQPlatform extends MPlatform implements BaseShareHandler {

    private final static String TAG = BaseQQPlatform.class.getSimpleName();

    /**
     * Replaced on every loginInner and shareInner call; if Tencent.createInstance throws, it keeps
     * whatever value it had before.
     */
    protected Tencent mTencent;

    /**
     * Static, so it is shared by all platform instances and holds the login id or the share id,
     * whichever was read last.
     */
    private static String appId;

    /**
     * Routing depends on actionType and mCallbackType as they stand when the callback arrives, not
     * when the request was made.
     */
    protected IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            try {
                // A null response counts as a login failure with code -2; for shares, nothing is
                // reported.
                if (object == null) {
                    if (MPlatform.actionType == GAShareType.ACTION_QQ_LOGIN) {
                        sendErrorMsg(-2);
                    }

                    return;
                }

                JSONObject response = (JSONObject) object;
                GiantSDKLog.getInstance().e(response.toString());

                // Flag 0 means a share and reports success with code 0 for a QQ or Qzone share;
                // flag 1 means login and passes the raw JSON text to sendSuccessMsg; any other
                // value, such as 2 from userInner, reports nothing.
                if (mCallbackType == 0) {
                    if (MPlatform.actionType == GAShareType.ACTION_QZONE_SHARE) {
                        marsShareSendMessage(0, GAShareType.ACTION_QZONE_SHARE, "QQ空间分享成功");
                    } else if (MPlatform.actionType == GAShareType.ACTION_QQ_SHARE) {
                        marsShareSendMessage(0, GAShareType.ACTION_QQ_SHARE, "QQ分享成功");
                    }
                } else if (mCallbackType == 1) {
                    sendSuccessMsg(response.toString());
                }


            } catch (Exception e) {
                // A response that is not a JSONObject fails the cast and ends here, so the caller
                // receives no result.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Login errors map to -2 and share errors to -4 with the SDK's message; other action
            // types are ignored.
            switch (MPlatform.actionType) {
                case GAShareType.ACTION_QQ_LOGIN:
                    sendErrorMsg(-2);
                    break;
                case GAShareType.ACTION_QQ_SHARE:
                    marsShareSendMessage(-4, GAShareType.ACTION_QQ_SHARE, uiError.errorMessage);
                    break;
                case GAShareType.ACTION_QZONE_SHARE:
                    marsShareSendMessage(-4, GAShareType.ACTION_QZONE_SHARE, uiError.errorMessage);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel() {
            // Both share kinds report cancellation as -1; login uses its own cancel message.
            switch (MPlatform.actionType) {
                case GAShareType.ACTION_QQ_LOGIN:
                    sendCancelMsg();
                    break;
                case GAShareType.ACTION_QQ_SHARE:
                    marsShareSendMessage(-1, GAShareType.ACTION_QQ_SHARE, "取消分享");
                    break;
                case GAShareType.ACTION_QZONE_SHARE:
                    marsShareSendMessage(-1, GAShareType.ACTION_QZONE_SHARE, "取消分享");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String getVersion() {
        return "v3.3.0_5923";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes are handed to the Tencent SDK; all other activity results
        // are ignored.
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    @Override
    public int getPlatformId() {
        return 3;
    }

    @Override
    public void loginInner(Activity activity) {
        try {
            // Login reads the MAppID config entry, while shareInner reads MAppID_Share.
            appId = getMarsPlatform("MAppID");
            mTencent = Tencent.createInstance(appId, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No instance means the app id could not be used, so login fails with -2 before any UI is
        // shown.
        if (mTencent == null) {
            sendErrorMsg(-2, "QQ初始化失败，请检查APPID是否配置");
            Log.e("giant", "QQ初始化失败，请检查参数是否配置");
            return;
        }

        Log.d("mars_sdk", "内部登录");
        // Flag 1 makes the listener's onComplete pass the login JSON to sendSuccessMsg.
        mCallbackType = 1;
        // When the SSO check fails, a toast is shown and login is reported as cancelled rather
        // than failed.
        if (!mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_login_notinstall_qq"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }

        // The result arrives later on iUiListener, either directly from the SDK or through
        // handleResult.
        mTencent.login(activity, "all", iUiListener);
    }

    @Override
    public void logout() {
    }

    @Override
    public void shareInner(Activity activity, GAShareParams shareParams, int shareType) {
        try {
            appId = getMarsPlatform("MAppID_Share");
            mTencent = Tencent.createInstance(appId, activity);
            GiantSDKLog.getInstance().i("appid_share =" + getMarsPlatform("MAppID_Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Share setup failures use code -4 under the current actionType, so QQ and Qzone callers
        // each get their own type.
        if (mTencent == null) {
            marsShareSendMessage(-4, MPlatform.actionType, "QQ初始化失败，请检查APPID是否配置");
            Log.e("giant", "QQ初始化失败，请检查参数是否配置");
            return;
        }

        // A null activity skips the install check and goes straight to sharing. When the check
        // fails, a toast is shown and the share is reported as cancelled, as a login is.
        if (activity != null && !mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_share_notinstall_qq"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }

        // Flag 0 makes onComplete report share success instead of forwarding the JSON.
        this.mCallbackType = 0;

        // Only text, image and web page types are dispatched from here; every other type is
        // reported as -4.
        if (shareType == GAShareType.GAShareTypeText) {
            shareText(activity, shareParams);
        } else if (shareType == GAShareType.GAShareTypeImage) {
            shareImage(activity, shareParams);
        } else if (shareType == GAShareType.GAShareTypeWebPage) {
            shareWebPage(activity, shareParams);
        } else {
            marsShareSendMessage(-4, MPlatform.actionType, "渠道不支持此类型分享");
            Log.e("giant", "渠道不支持此类型分享");
        }
    }

    @Override
    public void userInner(Object object) {
        // Flag 2 makes the listener report nothing on success.
        this.mCallbackType = 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    /**
     * 解析图片url转为bitmap
     */
    public Bitmap decodeUrl(String url) {
        // Returns null for an empty URL, an I/O failure, an image of 50KB or more, or bytes that
        // BitmapFactory cannot decode; it does blocking network I/O, and its callers in this
        // document run it on a background task.
        InputStream inputStream = null;
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                URL fileUrl = new URL(url);
                inputStream = fileUrl.openStream();

                // 50KB及以上的图片不解析: at most 50KB is read, and a full buffer means a larger image
                byte[] data = new byte[50 * 1024];
                int length = 0;
                int read;
                // A single read may return fewer bytes than asked, so this loops until end of
                // stream or a full buffer; a 30,000-byte image ends with length 30000 and is
                // decoded, while an image of exactly 51,200 bytes already fills the buffer and is
                // rejected.
                while (length < data.length && (read = inputStream.read(data, length, data.length - length)) != -1) {
                    length += read;
                }
                if (length >= data.length) {
                    return bitmap;
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseUtils.closeIO(inputStream);
            }
        }

        return bitmap;
    }

    /**
     * Always compresses to JPEG at quality 100, whatever extension targetPath has, buffering in
     * memory before writing; returns null for a null or recycled bitmap or when the file cannot be
     * opened or written.
     */
    public static File saveBitmapToExternal(Bitmap bitmap, String targetPath) {
        File imageFile = null;
        FileOutputStream fos = null;

        if (bitmap != null && !bitmap.isRecycled()) {
            imageFile = new File(targetPath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            try {
                fos = new FileOutputStream(imageFile);
                baos.writeTo(fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed on every path, including the early null returns from the
                // catch blocks.
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return imageFile;
    }
}
