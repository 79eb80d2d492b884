/*
 * Lets the user pay for the order from the intent with Alipay or WeChat, and reports the outcome
 * to UnionSDK.sPayInnerCallback. Choosing WeChat first posts a request through PayHttpHelper, and
 * the payment goes ahead whatever that request returns. When PayManager reports an order as
 * placed, OrderPayCallback records which method placed it. On the next onResume, a WeChat order is
 * confirmed by an order-status query while the page is hidden. An Alipay order just closes the
 * page, because its result comes through the callback given to pay. isInOrderPayStatus stops a
 * second query from starting while one is still running.
 */
package com.priledor.priledor_ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priledor.core.UnionSDK;
import com.priledor.core.common.analysis.AnalysisManager;
import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.httpServer.PayHttpHelper;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.observer.EventMessage;
import com.priledor.core.server.observer.ObserverManager;
import com.priledor.core.server.pay.PayManager;
import com.priledor.core.utils.LogUtil;
import com.priledor.core.utils.UiUtil;
import com.priledor.priledor_res.R;
import com.priledor.priledor_ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生支付方式选择页面(支付宝/微信)
 */
public class NativePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; callers must put a serializable PayInfo and UnionUserInfo under these
     * names.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";
    private TextView mTvPrice,mTvProductName;
    private RelativeLayout mRlAlipay,mRlWechatPay,mRlNativeRoot;
    private PayInfo mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    private UnionCallBack mUnionCallBack;
    private ImageView mPayClose;
    /**
     * Stays NONE until an order is placed, so onResume does nothing on the first resume or after
     * an order fails.
     */
    private NativePayType mCurrentPayType = NativePayType.NONE;
    /**
     * Set while a status query is in flight, so a repeated onResume does not start another query.
     */
    private boolean isInOrderPayStatus = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_open", this));
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.priledor_activity_native_pay);

    }

    @Override
    protected void initView() {
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        mTvPrice = findViewById(R.id.priledor_tv_pay_price);
        mTvProductName = findViewById(R.id.priledor_native_product_pay);
        mRlAlipay = findViewById(R.id.priledor_rl_alipay);
        mRlWechatPay = findViewById(R.id.priledor_rl_wechat);
        mPayClose = findViewById(R.id.priledor_img_native_close);
        mRlNativeRoot = findViewById(R.id.rl_native_pay_root);

        // Every outcome in this activity is reported to this shared SDK callback.
        mUnionCallBack = UnionSDK.sPayInnerCallback;
        if(mPayInfo != null){
            mTvProductName.setText(mPayInfo.getProduct_name());
            // The total charge is divided by 100 as a float, so 1999 shows as ￥19.99 and 1000 as
            // ￥10.0.
            mTvPrice.setText("￥" + mPayInfo.getTotal_charge() / 100f);
        }
    }

    @Override
    protected void initListener() {
        mRlWechatPay.setOnClickListener(this);
        mRlAlipay.setOnClickListener(this);
        mPayClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are matched by view reference, not by id.
        if(mRlAlipay == v){
            alipay();
        }else if (mRlWechatPay == v) {
            Map<String,Object> map = new HashMap<>();
            map.put("os_type","android");
            // 请求结果不影响后续流程,成功或失败都走微信支付
            PayHttpHelper.getInstance().requestWechatOrMini(map,new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                    wechatPay();
                }

                @Override
                public void onFailure(String msg) {
                    wechatPay();
                }
            });
        }else if (mPayClose == v){
            // Closing with the button counts as a failure for the caller; the close event is sent
            // after that, and then the page finishes.
            mUnionCallBack.onFailure("支付失败");
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_close", this));
            finish();
        }

    }


    @Override
    public void onBackPressed() {
        // super finishes the activity; this path only posts the close event and does not call the
        // pay callback.
        super.onBackPressed();
        LogUtil.d("onBackPressed");
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_close", this));
    }

    private void alipay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_alipay", this));
        // The same type code goes into the order and into the pay call, so the two must agree.
        mPayInfo.setPay_type(1);
        // Alipay's outcome arrives here: success goes through paySuccess, and failure is passed to
        // the SDK callback. OrderPayCallback tags the order as Alipay once it is placed.
        PayManager.getInstance().pay(NativePayActivity.this, mPayInfo, 1, new UnionCallBack(){
            @Override
            public void onSuccess(Object data) {
                paySuccess();
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.w("微信 onFailure:" + msg);
                mUnionCallBack.onFailure(msg);
            }
        },new OrderPayCallback(NativePayType.Alipay));

    }

    private void wechatPay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_weixin", this));
        mPayInfo.setPay_type(33);
        // The SDK callback is passed straight through; success is confirmed later in onResume by
        // the status query.
        PayManager.getInstance().pay(NativePayActivity.this, mPayInfo, 33, mUnionCallBack,new OrderPayCallback(NativePayType.Wechat));

    }

    private void wechatPayMini() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_weixin", this));
        mPayInfo.setPay_type(46);
        PayManager.getInstance().pay(NativePayActivity.this, mPayInfo, 46, mUnionCallBack,new OrderPayCallback(NativePayType.MiniProgram));

    }
    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips everything while a query is pending, and also before any order has been placed,
        // because mCurrentPayType is still NONE.
        if (!isInOrderPayStatus){
            LogUtil.d("mCurrentPayType == " + mCurrentPayType);
            if ( NativePayType.Wechat == mCurrentPayType || NativePayType.MiniProgram == mCurrentPayType) {
                isInOrderPayStatus = true;
                // The choices are hidden while the status is queried, so they cannot be pressed
                // again.
                mRlNativeRoot.setVisibility(View.INVISIBLE);
                LogUtil.d("NativePayType.Wechat");
                // A true result runs paySuccess; false or an error reports failure and finishes.
                PayManager.getInstance().queryOrderPayStatus(this, new UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuc) {
                        // The flag is cleared before the result is handled, so a later resume
                        // could query again if the page stays open.
                        isInOrderPayStatus = false;
                        if (isSuc){
                            paySuccess();
                        }else {
                            mUnionCallBack.onFailure("支付失败");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        isInOrderPayStatus = false;
                        finish();
                        mUnionCallBack.onFailure("支付失败");
                    }
                });
            }else if (mCurrentPayType == NativePayType.Alipay){
                LogUtil.d("NativePayType.Alipay");
                // Alipay's outcome goes through the callback given to pay, so no query is made
                // here and the page just closes.
                finish();
            }
        }

    }

    /**
     * Shared success path, reached from the Alipay callback and from a true status query. The
     * caller's onSuccess gets null, so no payment details are passed back.
     */
    private void paySuccess() {
        UiUtil.showShortToast(this,"支付成功");
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_success", this));
        AnalysisManager.newInstance().payComplete(mPayInfo);
        mUnionCallBack.onSuccess(null);
        finish();
    }

    /**
     * Records which method placed the current order; NONE means no order has been placed yet.
     */
    private enum  NativePayType{
        NONE,Wechat,Alipay,MiniProgram
    }

    /**
     * Receives whether PayManager placed the order. Only success records the method, so a failed
     * order leaves mCurrentPayType unchanged and onResume does not act on it.
     */
    class OrderPayCallback implements UnionCallBack {

        private NativePayType nativePayType;

        public OrderPayCallback(NativePayType nativePayType){
                this.nativePayType = nativePayType;
        }

        @Override
        public void onSuccess(Object data) {
            LogUtil.d("OrderPayCallback:onSuccess");
            mCurrentPayType = nativePayType;
            orderFinish();
        }

        @Override
        public void onFailure(String msg) {
            LogUtil.d("OrderPayCallback:onFailure " + msg);
            orderFinish();

        }

        private void orderFinish() {
        }
    }

}
