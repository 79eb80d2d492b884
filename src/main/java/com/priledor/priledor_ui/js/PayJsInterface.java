/*
 * Acts as the JavaScript bridge for the payment web page. The page calls the @JavascriptInterface
 * methods on the WebView's bridge thread rather than the UI thread. Some methods return device,
 * payment or account data as JSON strings. Others drive the PayActivity that owns the web view:
 * start a payment, show the quit dialog, close it, or store an analytics event. Every method that
 * reaches the activity or the database goes through mWebView, so setWebView must be called before
 * the page uses those methods.
 */
package com.priledor.priledor_ui.js;

import android.webkit.JavascriptInterface;

import com.priledor.core.common.bean.DeviceInfo;
import com.priledor.core.db.AnalysisEventDao;
import com.priledor.core.server.pay.PayManager;
import com.priledor.core.utils.LogUtil;
import com.priledor.priledor_ui.base.BaseWebView;
import com.priledor.priledor_ui.pay.PayActivity;
import com.google.gson.Gson;

public class PayJsInterface implements JsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * This field is static, so all instances share one web view, and the latest setWebView call
     * replaces it for every instance.
     */
    private static BaseWebView mWebView;

    @JavascriptInterface
    public void invokePayType(int type, String extra) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  "+ "type: " + type + ", extra: " + extra);
        // The cast holds only when the web view was built with a PayActivity as its context; any
        // other context throws ClassCastException.
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.pay(type, extra);
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.showDialog();
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        // A new Gson is created on each call; the page receives the serialized map as a JSON
        // string it must parse.
        String deviceInfo =  new Gson().toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + deviceInfo);
        return deviceInfo;
    }

    /**
     * 获取支付信息
     *
     * @return
     */
    @JavascriptInterface
    public String getPaymentInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        String paymentInfo = new Gson().toJson(PayManager.getInstance().getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + paymentInfo);
        return paymentInfo;
    }

    /**
     * 获取账号信息
     *
     * @return
     */
    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        String userInfo = new Gson().toJson(PayManager.getInstance().getUnionUserInfo());
        // 账号信息含登录凭证,不写入日志
        LogUtil.i("getUserInfo done");
        return userInfo;
    }

    /**
     * 返回游戏
     */
    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("PayJsInterface JS 调起 backToGame");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.finish();
    }

    /**
     * 日志上报
     *
     * @param data
     */
    @JavascriptInterface
    public void uploadData(String data) {
        LogUtil.i("PayJsInterface JS 调起 uploadData");
        // Uses the web view's context to open the DAO, so it also needs setWebView to have been
        // called.
        AnalysisEventDao analysisEventDao = AnalysisEventDao.getInstance(mWebView.getContext());
        // The page's string is stored exactly as received, with no parsing or checking here.
        analysisEventDao.add(data);
    }

    @Override
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

}
