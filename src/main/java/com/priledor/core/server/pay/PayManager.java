/*
 * Runs one payment as a chain of server calls. pay first sends the token and charge to the
 * anti-addiction route; a "limit" in the reply shows AntiAddictionDialog and fails. Otherwise
 * order requests a channel order, then hands off to Alipay when payType is 1 and to WeChat for any
 * other type. The singleton keeps the last order id in mOrderId, which queryOrderPayStatus sends,
 * so a query only names a real order after order has succeeded. setPayment resets it. A WeChat
 * launch reports only a failure to start, so its outcome has to be polled.
 */
package com.priledor.core.server.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.httpServer.PayHttpHelper;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.utils.GsonCreator;
import com.priledor.core.utils.LogUtil;
import com.priledor.priledor_ui.pay.AntiAddictionDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment: the anti-addiction check, the channel order, then Alipay (type 1) or WeChat
 * (33, 46). Alipay's result comes back to the result callback; WeChat's is asked for afterwards
 * with queryOrderPayStatus.
 */
public class PayManager {

    private static PayManager sInstance;
    /**
     * alipay uses this to bring the blocking PayTask result back to the main thread before calling
     * the callback.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private PayInfo mPayInfo;
    private UnionUserInfo mUserInfo;
    private String mOrderId;

    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /** The payment the pay screens show, and who pays. */
    public void setPayment(PayInfo payInfo, UnionUserInfo userInfo) {
        mPayInfo = payInfo;
        mUserInfo = userInfo;
        // Clears the previous order id; a status query before the next order then sends order_id
        // as an empty string, since HttpUtil posts null as "".
        mOrderId = null;
    }

    public PayInfo getPaymentInfo() {
        return mPayInfo;
    }

    public UnionUserInfo getUnionUserInfo() {
        return mUserInfo;
    }

    public void pay(Activity activity, PayInfo payInfo, int payType, UnionCallBack resultCallBack) {
        pay(activity, payInfo, payType, resultCallBack, null);
    }

    public void pay(final Activity activity, final PayInfo payInfo, final int payType,
                    final UnionCallBack resultCallBack, final UnionCallBack orderCallBack) {
        // Set before the check so that order serialises the chosen type inside pay_info.
        payInfo.setPay_type(payType);
        Map<String, Object> check = new HashMap<String, Object>();
        check.put("access_token", payInfo.getAccess_token());
        check.put("total_charge", payInfo.getTotal_charge());
        PayHttpHelper.getInstance().antiAddiction(check, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // Null content (ret 1 without content) counts as no limit and goes on to order.
                if (content != null && content.optBoolean("limit")) {
                    new AntiAddictionDialog().showDialog(activity);
                    // On a limit, order is never called and orderCallBack is never told anything.
                    resultCallBack.onFailure(content.optString("msg"));
                } else {
                    order(activity, payInfo, payType, resultCallBack, orderCallBack);
                }
            }

            @Override
            public void onFailure(String msg) {
                resultCallBack.onFailure(msg);
            }
        });
    }

    private void order(final Activity activity, PayInfo payInfo, final int payType,
                       final UnionCallBack resultCallBack, final UnionCallBack orderCallBack) {
        Map<String, Object> order = new HashMap<String, Object>();
        // The whole PayInfo goes as one JSON string field, built without HTML escaping.
        order.put("pay_info", GsonCreator.create().toJson(payInfo));
        PayHttpHelper.getInstance().requestOrder(order, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // Stored before orderCallBack runs, so a status query made from that callback
                // already uses the new id.
                mOrderId = content.optString("order_id");
                if (orderCallBack != null) {
                    orderCallBack.onSuccess(mOrderId);
                }
                // Type 1 reads the "order_info" string; every other type reads the "wx_pay"
                // object, and a missing object ends in wechat's early failure.
                if (payType == 1) {
                    alipay(activity, content.optString("order_info"), resultCallBack);
                } else {
                    wechat(activity, content.optJSONObject("wx_pay"), resultCallBack);
                }
            }

            @Override
            public void onFailure(String msg) {
                // On order failure both callbacks get the same message, orderCallBack first.
                if (orderCallBack != null) {
                    orderCallBack.onFailure(msg);
                }
                resultCallBack.onFailure(msg);
            }
        });
    }

    private void alipay(final Activity activity, final String orderInfo, final UnionCallBack resultCallBack) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread rather than the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status "9000" counts as success; any other status, including a
                        // missing one, fails with the "memo" text.
                        if ("9000".equals(result.get("resultStatus"))) {
                            resultCallBack.onSuccess(null);
                        } else {
                            resultCallBack.onFailure(result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    private void wechat(Activity activity, JSONObject wxPay, UnionCallBack resultCallBack) {
        // Missing pay data fails at once with a fixed message, before the WeChat API is created.
        if (wxPay == null) {
            resultCallBack.onFailure("微信支付信息缺失");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxPay.optString("appid"));
        PayReq req = new PayReq();
        req.appId = wxPay.optString("appid");
        req.partnerId = wxPay.optString("partnerid");
        req.prepayId = wxPay.optString("prepayid");
        req.nonceStr = wxPay.optString("noncestr");
        req.timeStamp = wxPay.optString("timestamp");
        req.packageValue = wxPay.optString("package");
        req.sign = wxPay.optString("sign");
        // false means the request never reached WeChat. On true nothing is reported here; the
        // result must be fetched with queryOrderPayStatus.
        if (!api.sendReq(req)) {
            resultCallBack.onFailure("微信支付未能发起");
        }
    }

    /** Whether the server has the current order as paid. */
    public void queryOrderPayStatus(Activity activity, final UnionCallBack<Boolean> callBack) {
        Map<String, Object> query = new HashMap<String, Object>();
        // The id from the last successful order, or null (sent as "") when none has succeeded
        // since setPayment.
        query.put("order_id", mOrderId);
        PayHttpHelper.getInstance().queryOrderPayStatus(query, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // Null content or an absent "paid" reads as unpaid (false), not as a failure.
                callBack.onSuccess(content != null && content.optBoolean("paid"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs; no pay step here waits on activity results.
        LogUtil.d("PayManager onActivityResult " + requestCode + " " + resultCode);
    }
}
