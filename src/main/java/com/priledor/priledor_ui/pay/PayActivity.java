/*
 * Hosts the web payment page. It loads PAY_URL with postUrl and registers a PayJsInterface under
 * PayJsInterface.INTERFACE_NAME. Through that interface the page asks this activity to pay, show
 * the quit dialog or close. pay writes the chosen type and extra parameters into the order read
 * from the intent, then hands it to PayManager with the SDK's shared callback. Back navigation
 * moves back through the page history first and asks for confirmation only when no history
 * remains. Every activity result is forwarded to PayManager.
 */
package com.priledor.priledor_ui.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.priledor.core.UnionSDK;
import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.pay.PayManager;
import com.priledor.core.utils.LogUtil;
import com.priledor.priledor_res.R;
import com.priledor.priledor_ui.activity.BaseActivity;
import com.priledor.priledor_ui.base.BaseWebView;
import com.priledor.priledor_ui.js.PayJsInterface;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";
    private static final String PAY_URL = "https://pay.example/v1/android/paymentUI";

    private PayInfo mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    private UnionCallBack mUnionCallBack;

    private Dialog dialog = null;
    private Button  payCancelBtn,payContinueBtn;
    private BaseWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initVariable() {
        mUnionCallBack = UnionSDK.sPayInnerCallback;
        getIntent().getExtras();
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
    }

    @Override
    protected void initView() {

        webView = new BaseWebView(this);
        LogUtil.d("pay_ui = " + PAY_URL);
        webView.postUrl(PAY_URL, null);
        // The page reaches this object as a global named by INTERFACE_NAME and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new PayJsInterface(), PayJsInterface.INTERFACE_NAME);
        // The web view fills the whole activity; no layout resource is used.
        setContentView(webView);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Reached from the page through invokePayType on the bridge thread. It changes the order taken
     * from the intent, so a later call overwrites the type and extra of an earlier one. The params
     * become union_extend.
     */
    public void pay(int type, String params) {
        LogUtil.i("PayActivitypay " + "type: " + type + ", params: " + params);
        mPayInfo.setPay_type(type);
        mPayInfo.setUnion_extend(params);
        PayManager.getInstance().pay(PayActivity.this, mPayInfo, type, mUnionCallBack);
    }

    @Override
    public void onBackPressed() {
        // Page history is used up before the quit prompt appears.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            showDialog();
        }
    }

    /**
     * Each call builds a new dialog and rebinds the button fields, so onClick always compares
     * against the most recently shown dialog.
     */
    public void showDialog() {
        LogUtil.d("payActivity showDialog");
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.priledor_dialog_pay_quit, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        payCancelBtn = view.findViewById(R.id.dalan_btn_pay_cancel);
        payContinueBtn = view.findViewById(R.id.dalan_btn_pay_continue);
        payCancelBtn.setOnClickListener(this);
        payContinueBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel here leaves the payment page, while continue only closes the prompt and keeps the
        // page open.
        if(id  == payCancelBtn.getId()){
            dialog.dismiss();
            finish();
        }else if (id  == payContinueBtn.getId()){
            dialog.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to PayManager together with this activity, whatever the request
        // code.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
