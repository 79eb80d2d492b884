/*
 * Fetches exit-push notices for a user and keeps the first one's content in a static field that
 * getExitPushText reads. A failed load only logs, leaving the previous text in place.
 */
package com.priledor.core.server.push;

import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.httpServer.NoticeHttpHelper;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Loads the exit push (the text the exit dialog shows) for the logged-in user.
 */
public class PushManager {

    /**
     * Volatile so a value written in the load callback is seen by readers on other threads.
     */
    private static volatile String sExitPushText;

    /** The text of the last exit push loaded, null when none. */
    public static String getExitPushText() {
        return sExitPushText;
    }

    public void loadExitPushInfo(UnionUserInfo userInfo) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Without a user an empty token is sent rather than null.
        params.put("access_token", userInfo == null ? "" : userInfo.getAccess_token());
        ServiceInfo.putSignAndExtraData(params);
        NoticeHttpHelper.getInstance().getExitPushInfo(params, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Assumes the success data is a JSONArray. Only element 0 is used; an empty array,
                // or a first notice without "content", sets the text to null.
                JSONArray pushes = (JSONArray) data;
                JSONObject push = pushes.optJSONObject(0);
                sExitPushText = push == null ? null : push.optString("content", null);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("exit push not loaded: " + msg);
            }
        });
    }
}
