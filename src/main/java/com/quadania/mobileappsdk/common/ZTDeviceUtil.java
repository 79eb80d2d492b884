/*
 * Reports total memory, free storage and the OS release as strings, with sizes in megabytes.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ZTDeviceUtil {

    public static String getTotalMemoryFormat(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return formatSize(info.totalMem);
    }

    public static String getAvailableInternalStorgeSize() {
        return availableSize(Environment.getDataDirectory());
    }

    public static String getAvailableExternalStorgeSize() {
        return availableSize(Environment.getExternalStorageDirectory());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String availableSize(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return formatSize(stat.getAvailableBytes());
        } catch (Exception e) {
            // A StatFs failure is reported as "0.00MB" rather than thrown.
            return formatSize(0);
        }
    }

    private static String formatSize(long bytes) {
        // Divides by 1024 twice in float and uses Locale.US so the decimal separator is a dot:
        // 1572864 bytes gives "1.50MB".
        return String.format(java.util.Locale.US, "%.2fMB", bytes / 1024f / 1024f);
    }
}
