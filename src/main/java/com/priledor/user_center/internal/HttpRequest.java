/*
 * Posts the given map to the floating-tab endpoint through HttpUtil and reports the outcome to a
 * UnionCallBack, as either a parsed list of TabBean or a message. Unlike the WebSocket path, it
 * parses with a plain Gson and adds no share tab.
 */
package com.priledor.user_center.internal;

import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.LogUtil;
import com.priledor.user_center.bean.TabBean;
import com.priledor.user_center.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequest {
    private static HttpRequest mInstance = null;

    private HttpRequest() {
    }

    /**
     * Created on the first call; the instance holds no state.
     */
    public static HttpRequest getInstance() {
        if (mInstance == null) {
            mInstance = new HttpRequest();
        }
        return mInstance;
    }

    public void getFloatingTabInfo(Map<String, Object> map, final UnionCallBack<ArrayList<TabBean>> unionCallBack) {
        HttpUtil.getInstance().post("https://authorize.gamesdk.example/v1/userCenter/getFloatingTabInfo", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as no network give a fixed message, and the IOException is
                // only logged.
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // If reading the body fails, body stays null; with status 200, building the
                // JSONObject then throws, and the catch below reports the server-error message.
                String body = null;
                LogUtil.d("response = " + response.toString());

                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.d("-------------response body = " + body);
                // Only status 200 is parsed; any other status reports a fixed message, and its
                // body is only logged.
                if (response.code() == 200) {
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        // Uses getInt, so a missing ret throws and is reported by the catch,
                        // unlike the optInt in the WebSocket path.
                        int ret = bodyJson.getInt("ret");
                        if (ret == 1) {
                            JSONArray contents = bodyJson.getJSONArray("content");
                            ArrayList<TabBean> tabLists = new ArrayList<TabBean>();
                            Gson gson = new Gson();
                            for (int i = 0; i < contents.length(); i++) {
                                tabLists.add(gson.fromJson(contents.get(i).toString(), TabBean.class));
                            }
                            unionCallBack.onSuccess(tabLists);
                        } else {
                            // Any ret other than 1 forwards the server's msg; a missing msg throws
                            // and becomes the generic message.
                            String msg = bodyJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (Exception e) {
                        // Catches every exception, including one thrown from the callback's
                        // onSuccess, after which the same callback also receives onFailure.
                        e.printStackTrace();
                        unionCallBack.onFailure("服务器出错了～");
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
