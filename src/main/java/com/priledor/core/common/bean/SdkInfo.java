/*
 * Holds app-level SDK settings: the app id, app key, debug switch and web-pay switch from the
 * manifest meta-data, plus package name, channel and current role info. getInstance hands out one
 * shared object, which must get a Context through init or getPackageName(Context) before any
 * meta-data getter runs, because every reader goes through mContext. The app id, app key and debug
 * flag are read once and kept in fields. The web-pay switch is read again on each call.
 * ServiceInfo copies these values into request parameters.
 */
package com.priledor.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.priledor.core.utils.ChannelUtils;
import com.priledor.core.utils.LogUtil;

public class SdkInfo {
    private String mUnionAppId;
    private String mUnionAppKey;
    private String mPackageName;
    private Context mContext;
    private String mAnalysisId;
    private Boolean mDebugEnable;
    private FtGameInfo mRoleInfo;
    private static final String UNION_APP_ID = "FT_APPID";
    private static final String UNION_APP_KEY = "FT_APPKEY";
    private static final String UNION_DEBUG = "PRILEDOR_DEBUG";
    private static final String UNION_WEB_PAY = "PRILEDOR_WEB_PAY";
    private static final String SDK_VERSION = "1.0.0";

    private static SdkInfo sInstance;

    /**
     * Creates the shared object on the first call and returns that same object afterwards; it has
     * no Context until init runs.
     */
    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * on to an Activity. Returns null when getInstance has not yet created the shared object, as
     * on an instance made with new.
     */
    public SdkInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            return sInstance;
        }
        return null;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getAppId() {
        // If getMetaData returns null (failed lookup or no meta-data bundle), the field stays null
        // and the next call reads the manifest again; any other result is cached, including the
        // text "null" for an absent key.
        if (mUnionAppId == null) {
            mUnionAppId = getMetaData(UNION_APP_ID);
        }
        return mUnionAppId;
    }

    public String getUnionChannel() {
        return ChannelUtils.getChannelSdk(mContext);
    }

    /**
     * Uses the stored context if there is one; otherwise it stores the given context's application
     * context in mContext, which also lets the meta-data readers work. With both null it returns
     * null and caches nothing.
     */
    public String getPackageName(Context context){
        if (mPackageName == null) {
            if (mContext != null){
                mPackageName = mContext.getPackageName();
            } else if (context != null) {
                mContext = context.getApplicationContext();
                mPackageName = context.getPackageName();
            }
        }
        return mPackageName;
    }

    public String getPackageName(){
        return getPackageName(null);
    }

    public boolean isDebugEnable() {
        // getBooleanMetaData never returns null, so the manifest is read at most once here.
        if (mDebugEnable == null) {
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }
        return mDebugEnable;
    }

    /** Whether the manifest's PRILEDOR_WEB_PAY meta-data (1) asks for the web pay page. */
    public boolean isWebPay() {
        // Read again on every call; only a stored integer 1 turns it on.
        return getIntegerMetaData(UNION_WEB_PAY) == 1;
    }

    public String getUnionAppKey() {
        if (mUnionAppKey == null) {
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }
        return mUnionAppKey;
    }

    private String getStringMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        String value = "";
        if (applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getString(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * Returns -1 if the package lookup fails or there is no meta-data bundle; otherwise returns
     * the key's int, and Bundle.getInt gives 0 when the key is absent or not an int.
     */
    private Integer getIntegerMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        Integer value = -1;
        if (applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getInt(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * Same lookup with false in place of -1; Bundle.getBoolean also gives false for an absent key,
     * so true comes only from a stored boolean true.
     */
    private Boolean getBooleanMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        Boolean value = false;
        if (applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getBoolean(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    private String getMetaData(String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        String value = null;
        if (applicationInfo.metaData != null) {
            // Bundle.get returns the value in the type the manifest gave it, so a numeric id comes
            // back as its decimal text, and an absent key becomes the text "null" through
            // String.valueOf.
            value = String.valueOf(applicationInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    public FtGameInfo getRoleInfo() {
        return mRoleInfo;
    }

    /**
     * ServiceInfo.getRole reads this; until it is set, that method sends empty strings for the
     * role fields.
     */
    public void setRoleInfo(FtGameInfo mGameInfo) {
        this.mRoleInfo = mGameInfo;
    }
}
