/*
 * Keeps one OkHttp WebSocket to a heartbeat endpoint, sends the given map as JSON and turns each
 * server reply into a list of TabBean for the caller's callback. startFloatSocket sends on the
 * stored socket when there is one. Otherwise it opens a new one, whose onOpen stores the socket
 * and sends the first message on a single-thread executor. The callback and map are replaced on
 * every call, so replies on any connection go to the latest caller. stopWebSocket cancels the
 * socket and clears the field, so the next start reconnects.
 */
package com.priledor.user_center.internal;

import android.text.TextUtils;

import com.priledor.core.UnionSDK;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.GsonCreator;
import com.priledor.core.utils.LogUtil;
import com.priledor.core.utils.PreferenceUtil;
import com.priledor.user_center.bean.TabBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于开启“悬浮窗配置心跳”的WebSocket
 */
public class FloatWindowWebSocketManager {
    /**
     * 连接超时时长
     */
    private static final int CONNECTION_TIME_OUT = 20;
    /**
     * 读取超时时长
     */
    private static final int READ_TIME_OUT = 20;
    /**
     * 写入超时时长
     */
    private static final int WRITE_TIME_OUT = 20;

    /**
     * Starts at FREE_INTERVAL_TIME; it is public and volatile so writes from one thread are seen
     * by others.
     */
    public static volatile int sIntervalTime = FloatWindowWebSocketManager.FREE_INTERVAL_TIME;

    /**
     * Three minutes in milliseconds: 1000 * 60 * 3 = 180000.
     */
    public static final int FREE_INTERVAL_TIME = 1000 * 60 * 3;

    private static FloatWindowWebSocketManager sInstance;

    /**
     * Ten seconds in milliseconds (1000 * 10).
     */
    private int mfengtengHeartTime = 1000 * 10;
    private int mfengtengRetryTime = 1000 * 10;

    /**
     * Creates the single shared instance lazily, checking again under the class lock so that
     * concurrent first calls create only one.
     */
    public static FloatWindowWebSocketManager getInstance(){
        if (sInstance == null){
            synchronized (FloatWindowWebSocketManager.class){
                if (sInstance == null){
                    sInstance = new FloatWindowWebSocketManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 心跳地址
     */
    private String FLOAT_HEART_URL = "wss://sk.gamesdk.example/ws/";
    /**
     * 已尝试连接的次数
     */
    private int mCurrentRetryCount = 0;

    /**
     * WebSocket实例
     */
    private WebSocket mWebSocket = null;

    /**
     * 定时器 task
     */
    private Timer timer = null;
    private Timer failRetryTimer = null;

    private TimerTask task = null;

    /**
     * Replaced on every start call, and every reply or failure from any live connection is
     * reported here.
     */
    private UnionCallBack<ArrayList<TabBean>> floatUnionCallBack;
    private Map<String, Object> map;

    private Gson mGson = GsonCreator.create();

    /**
     * One client serves all connections, with each timeout set to 20 seconds.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            //设置连接超时
            .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
            //设置读取超时
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            //设置写入超时
            .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
            .build();

    public void startFloatSocket(Map<String, Object> map, UnionCallBack<ArrayList<TabBean>> unionCallBack) {
        // Counts every call, including the recursive retry after a failed send.
        mCurrentRetryCount++;
        floatUnionCallBack = unionCallBack;
        this.map = map;

        // Serialized once here; the same text is sent now on the open socket or later by onOpen on
        // a new one.
        final String jsonMsg = mGson.toJson(map);

        if (mWebSocket != null) {
            // send returns false once the socket can no longer queue the message. The socket is
            // then cancelled and this method calls itself, and the call takes the connect branch
            // because the field is now null.
            boolean isSuccess = mWebSocket.send(jsonMsg);//发送数据
            if (!isSuccess) {
                //销毁原来的链接
                stopWebSocket();
                startFloatSocket(map, floatUnionCallBack);
            }
        } else {
            Request.Builder builder = new Request.Builder().url(FLOAT_HEART_URL);
            Request request = builder.build();
            // The connection opens asynchronously and mWebSocket stays null until onOpen, so start
            // calls made before then each open another connection.
            client.newWebSocket(request, new WebSocketListener() {

                /**
                 * 创建线程池，优化发消息线程
                 */
                ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

                @Override
                public void onOpen(final WebSocket webSocket, Response response) {
                    // Publishes the socket so that later start calls send on it directly.
                    mWebSocket = webSocket;
                    writeExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            //连接成功后直接发送第一包心跳, on this connection even if stopWebSocket
                            // has cleared the field since
                            webSocket.send(jsonMsg);
                            LogUtil.d("悬浮窗：发送信息到服务器");
                        }
                    });
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    LogUtil.d("悬浮窗：onMessage");
                    try {
                        JSONObject bodyJson = new JSONObject(text);
                        // A missing ret reads as 0 and takes the failure branch. A missing msg
                        // there, or a reply that is not JSON, reaches onFailure.
                        int ret = bodyJson.optInt("ret");
                        // ret 1 means success, and content must then be a JSON array, or the
                        // JSONException leads to onFailure.
                        if (ret == 1) {
                            JSONArray contents = bodyJson.getJSONArray("content");
                            ArrayList<TabBean> tabLists = parseFloatTab(contents);
                            floatUnionCallBack.onSuccess(tabLists);
                        } else {
                            String msg = bodyJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            floatUnionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        floatUnionCallBack.onFailure("数据解释错误");
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    // Binary frames are ignored; only text replies are parsed.
                    super.onMessage(webSocket, bytes);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    LogUtil.d("悬浮窗：onClosing");
                    super.onClosing(webSocket, code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    LogUtil.d("悬浮窗：onClosed");
                    super.onClosed(webSocket, code, reason);
                    //线程池关闭掉
                    writeExecutor.shutdown();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    LogUtil.d("悬浮窗：onFailure");
                    super.onFailure(webSocket, t, response);
                    writeExecutor.shutdown();
                    // mWebSocket is not cleared here, so after an opened socket fails, the next
                    // start call gets false from send and reconnects.
                    floatUnionCallBack.onFailure("网络错误～");
                }
            });
        }
    }

    /**
     * 解析悬浮窗配置信息
     */
    private ArrayList<TabBean> parseFloatTab(JSONArray contents) {
        ArrayList<TabBean> tabLists = new ArrayList<TabBean>();
        // A JSONException stops parsing and returns the tabs read so far, without the share tab.
        try {
            Gson gson = GsonCreator.create();

            for (int i = 0; i < contents.length(); i++) {
                tabLists.add(gson.fromJson(contents.get(i).toString(), TabBean.class));
            }

            // Appends a fixed share tab last when a non-empty shareInfo preference exists; for
            // example, two server tabs plus shareInfo give three tabs, with the share tab at index
            // 2.
            if (!TextUtils.isEmpty(PreferenceUtil.getString(UnionSDK.getInstance().getContext(), "shareInfo"))) {
                TabBean shareTab = new TabBean();
                shareTab.setText("分享");
                shareTab.setUrl("");
                shareTab.setImage_name("usercenter_button_share");
                shareTab.setEvent("sdk_user_share");
                shareTab.setTab_point(0);
                tabLists.add(shareTab);
            }
        } catch (JSONException e) {
        }
        return tabLists;
    }

    /**
     * 断开socket连接
     */
    public void stopWebSocket() {
        LogUtil.d("悬浮窗：stopWebSocket");
        if (mWebSocket != null) {
            // Clearing the field after the cancel makes the next start call open a new connection.
            mWebSocket.cancel();
            mWebSocket = null;
        }
    }
}
