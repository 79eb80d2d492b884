/*
 * Sends requests to the pay server. Each public route lays the caller's map over the shared public
 * params, signs the merged map and posts it through BHttpUtil, which answers on the main thread.
 * The reply body is parsed as JSON: ret 1 hands "content" to onSuccess, and any other ret hands
 * "msg" to onFailure. Network errors and unparsable bodies report NewAccountHttpHelper's fixed
 * error strings instead.
 */
package com.priledor.core.httpServer;

import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.common.constants.Url;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.BCallback;
import com.priledor.core.utils.BHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * The pay server's routes. Each is signed with the public params; a reply with ret 1 hands its
 * "content" object on (on the main thread), any other its msg.
 */
public class PayHttpHelper {

    private static PayHttpHelper sInstance;

    /**
     * Lazily created singleton; synchronized so two threads racing here never build two instances.
     */
    public static synchronized PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    public void requestOrder(Map<String, Object> map, UnionCallBack<JSONObject> callBack) {
        post(Url.REQUEST_ORDER_NEW, map, callBack);
    }

    public void requestWechatOrMini(Map<String, Object> map, UnionCallBack callBack) {
        post(Url.WECHAT_OR_MINIPAY, map, callBack);
    }

    public void queryOrderPayStatus(Map<String, Object> map, UnionCallBack<JSONObject> callBack) {
        post(Url.QUERY_ORDER_PAY_STATUS_URL, map, callBack);
    }

    public void antiAddiction(Map<String, Object> map, UnionCallBack<JSONObject> callBack) {
        post(Url.ANTI_ADDICTION_FOR_PAY, map, callBack);
    }

    private void post(String url, Map<String, Object> map, final UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Caller keys overwrite public params that have the same name, and this happens before
        // signing.
        params.putAll(map);
        // Must come after putAll so the signature covers the caller's values; signing earlier
        // would leave them unsigned.
        ServiceInfo.putSignAndExtraData(params);
        BHttpUtil.getInstance().post(url, params, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                callBack.onFailure(NewAccountHttpHelper.ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // getInt throws when ret is missing or not a number, which lands in the catch
                    // and reports the data-analysis error.
                    if (json.getInt("ret") == 1) {
                        // optJSONObject yields null when content is absent or not an object, so
                        // onSuccess can receive null.
                        callBack.onSuccess(json.optJSONObject("content"));
                    } else {
                        callBack.onFailure(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    callBack.onFailure(NewAccountHttpHelper.ERROR_DATA_ANALAYSIS);
                }
            }
        });
    }
}
