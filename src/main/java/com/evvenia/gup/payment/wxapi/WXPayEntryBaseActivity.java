/*
 * Receives WeChat's pay reply in the intent given to onCreate or onNewIntent, hands that intent to
 * the WeChat API and finishes at once. The API calls back onReq or onResp on this activity. The
 * reply is only logged.
 */
package com.evvenia.gup.payment.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priledor.core.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Takes WeChat's pay reply and closes; the pay screen asks the server for the order's status on
 * its return.
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A new API object, with a null app id, is made for each intent. handleIntent dispatches
        // the reply to this activity's onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        // Both a first launch and a relaunch end here, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("WeChat pay reply: " + resp.errCode + " " + resp.errStr);
    }
}
