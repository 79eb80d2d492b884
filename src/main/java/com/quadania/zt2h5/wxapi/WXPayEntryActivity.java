/*
 * WeChat pay entry activity whose behaviour comes entirely from WXPayEntryBaseActivity.
 */
package com.quadania.zt2h5.wxapi;

import com.evvenia.gup.payment.wxapi.WXPayEntryBaseActivity;

public class WXPayEntryActivity extends WXPayEntryBaseActivity {

}
