package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZTBaseUtils {

    /** Stat route: lists the packages to compare for a game and channel, and takes the report. */
    public static String STAT_URL = "https://stat.gameserver.example/api/stat/";

    /**
     * Asks the stat server which packages to compare for this game and channel, checks which of
     * them are installed and reports those back. Runs on the caller's (worker) thread.
     */
    public static void competitiveComparison(Context context, String gameId, String platform) {
        try {
            RequestParams params = new RequestParams();
            params.put("game_id", gameId);
            params.put("channel", platform);
            ZTSynResponse list = ZTHttpService.get().url(STAT_URL + "packages").addParams(params).execute();
            if (list == null || list.code != 200) {
                return;
            }
            JSONArray packages = new JSONObject(list.rawBody).getJSONArray("packages");
            JSONArray installed = new JSONArray();
            PackageManager pm = context.getPackageManager();
            for (int i = 0; i < packages.length(); i++) {
                try {
                    pm.getPackageInfo(packages.getString(i), 0);
                    installed.put(packages.getString(i));
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
            params.put("installed", installed.toString());
            ZTHttpService.post().url(STAT_URL + "report").addParams(params).execute();
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.e("competitiveComparison", "stat failed: " + e);
        }
    }
}
