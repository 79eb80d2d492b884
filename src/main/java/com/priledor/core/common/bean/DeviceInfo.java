/*
 * A process-wide instance that UnionApplication initialises with the application context.
 * getDeviceData builds a fresh map from Build values, and getExtraData adds the app name, version
 * name and time zone. Before init, app name and version are empty strings, not null.
 */
package com.priledor.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * The device and app fields sent with the channel's requests.
 */
public class DeviceInfo {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final DeviceInfo sInstance = new DeviceInfo();
    private Context mContext;

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static String getCurrentTimeZone() {
        // A zone id such as "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }

    /** The device fields. */
    public HashMap<String, Object> getDeviceData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("os_type", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_brand", Build.BRAND);
        map.put("device_model", Build.MODEL);
        return map;
    }

    /** The device fields with the app's name, version and time zone. */
    public HashMap<String, Object> getExtraData() {
        // Starts from a new device map on each call, so callers can change the result freely.
        HashMap<String, Object> map = getDeviceData();
        map.put("app_name", getAppName());
        map.put("app_version", getVersionName());
        map.put("client_time_zone", getCurrentTimeZone());
        return map;
    }

    public String getAppName() {
        // loadLabel gives a CharSequence, which String.valueOf turns into a String.
        return mContext == null ? "" : String.valueOf(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
    }

    public String getVersionName() {
        try {
            // versionName itself can be null when the manifest sets none.
            return mContext == null ? "" : mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
