package com.quadania.mobileappsdk.common;

import android.os.Build;
import android.provider.Settings;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device fields sent with login and order requests.
 */
public class ZTDeviceInfo {

    private static final ZTDeviceInfo sInstance = new ZTDeviceInfo();

    public static ZTDeviceInfo getInstance() {
        return sInstance;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** The Android id of this device and user, "" before the SDK has its Application. */
    public String getDeviceId() {
        if (ZTHttpService.getApplication() == null) {
            return "";
        }
        String id = Settings.Secure.getString(ZTHttpService.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The first non-loopback IPv4 address, "0.0.0.0" when there is none. */
    public String getAppIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    /** The first hardware address; Android hides it from apps, then "02:00:00:00:00:00". */
    public String getAppMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
