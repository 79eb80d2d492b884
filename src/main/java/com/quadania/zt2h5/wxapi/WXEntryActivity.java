/*
 * WeChat entry activity whose behaviour comes entirely from ZTWXEntryActivity.
 */
package com.quadania.zt2h5.wxapi;

import com.quadania.ztgameframework.ZTWXEntryActivity;

public class WXEntryActivity extends ZTWXEntryActivity{

}
