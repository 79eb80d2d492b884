/*
 * Builds the parameter maps sent with server requests and signs them. The values come from the
 * shared SdkInfo and DeviceInfo objects, so SdkInfo must have its Context before any of these
 * methods run. putSignAndExtraData signs a map as it stands and then attaches device extra data,
 * so every signed field has to be in the map before that call.
 */
package com.priledor.core.common.bean;

import com.priledor.core.server.account.VariableStatusCache;
import com.priledor.core.utils.EncryptUtil;
import com.priledor.core.utils.LogUtil;
import com.priledor.core.utils.MapUtil;
import com.priledor.core.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {

    /**
     * A TreeMap, so the keys come out in alphabetical order: time, union_app_id, union_channel.
     */
    public static Map<String, Object> getServerPublicParams(){
        Map<String, Object> params = new TreeMap<>();
        params.put("union_app_id", SdkInfo.getInstance().getAppId());
        params.put("union_channel", SdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * Joins the key-sorted entries as key=value pairs separated by &, drops the last &, appends
     * the app key with no separator and returns the EncryptUtil MD5 of the result. For {b=2, a=1}
     * and key K, the hashed text is a=1&b=2K. A null value appears as the text null. The map needs
     * at least one entry, because with none deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String getSign(Map<String, Object> params){
        params = MapUtil.sortMapByKey(params);
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // logged before the app key is appended so the key stays out of the log
        LogUtil.d("original_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }

    /**
     * The sign is computed before extra_data is added, so extra_data is not covered by it. The map
     * passed in is changed and then returned.
     */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params){
        params.put("sign", getSign(params));
        params.put("extra_data", DeviceInfo.getInstance().getExtraData());
        return params;
    }

    public static HashMap<String, Object> getChannelPlatForm() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        return hashMap;
    }

    public static HashMap<String, Object> getOthers() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_time_zone", DeviceInfo.getCurrentTimeZone());
        hashMap.put("client_ts", (System.currentTimeMillis() / 1000));
        return hashMap;
    }

    public static HashMap<String, Object> getDeviceInfo() {
        return DeviceInfo.getInstance().getDeviceData();
    }

    public static HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("game_id", SdkInfo.getInstance().getAppId());
        hashMap.put("game_name", DeviceInfo.getInstance().getAppName());
        hashMap.put("game_ver", DeviceInfo.getInstance().getVersionName());
        return hashMap;
    }

    public static HashMap<String, Object> getRole() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("role_name", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getRole_name());
        hashMap.put("role_server", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getServer_name());
        hashMap.put("role_id", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getRole_id());
        hashMap.put("role_type", "");
        hashMap.put("role_gender", "");
        hashMap.put("association_id", "");
        hashMap.put("association_name", "");
        hashMap.put("association_rank", "");
        hashMap.put("role_level", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getRole_level());
        // Current Unix seconds minus VariableStatusCache.SDK_INIT_TIME; for example, 1060 minus
        // 1000 gives 60.
        long left = (System.currentTimeMillis() / 1000) - VariableStatusCache.SDK_INIT_TIME;
        hashMap.put("role_online_time", left);
        return hashMap;
    }

    
}
