/*
 * Posts to two endpoints, event notices and exit push, through HttpUtil with raw OkHttp callbacks,
 * and hands the reply's "content" JSON array to the UnionCallBack. Both methods follow the same
 * path: read and log the body, accept only HTTP 200, then require "ret" equal to 1. Otherwise they
 * report the server msg, a parse-error text or a server-error text.
 */
package com.priledor.core.httpServer;

import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.HttpUtil;
import com.priledor.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHttpHelper {

    /**
     * Created on first getInstance call with no locking.
     */
    private static NoticeHttpHelper sInstance;

    private NoticeHttpHelper() {

    }

    public static NoticeHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NoticeHttpHelper();
        }
        return sInstance;
    }

    public void getNoticeInfo(Map<String, Object> map, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://api.gamesdk.example/v1/PackCenterSDK/getEventNotice", map, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is read once, before the status check, so non-200 replies are still
                // logged in full. The string is kept because an OkHttp body cannot be read a
                // second time.
                String responseStr = response.body().string();
                LogUtil.d("response body = " + responseStr);
                // Only status 200 is parsed. Any other code is reported with a fixed server-error
                // text, and the HTTP reason phrase is only logged.
                if (response.code() == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseStr);
                        int ret = obj.getInt("ret");
                        if (ret == 1) {
                            // getJSONArray throws when "content" is missing or not an array, which
                            // turns the reply into the parse-error text.
                            JSONArray jsonArray = obj.getJSONArray("content");
                            unionCallBack.onSuccess(jsonArray);
                        } else {
                            String msg = obj.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            // The server msg is passed through as given, even when empty, with no
                            // generic fallback.
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    public void getExitPushInfo(Map<String, Object> map, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://api.gamesdk.example/v1/PackCenterSDK/getExitPush", map, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseStr = response.body().string();
                LogUtil.d("response body = " + responseStr);
                if (response.code() == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseStr);
                        int ret = obj.getInt("ret");
                        if (ret == 1) {
                            JSONArray jsonArray = obj.getJSONArray("content");
                            unionCallBack.onSuccess(jsonArray);
                        } else {
                            String msg = obj.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

}
