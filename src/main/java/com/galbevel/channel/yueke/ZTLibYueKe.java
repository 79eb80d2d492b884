/*
 * Adapts the IZTLibBase contract to the UnionSDK channel and reports results with sendMessage
 * codes: 8 for init, 1 for login failure, 3 for pay and 7 for logout. Login takes the channel's
 * authorize code and sends it through mGameListener.convertAccount for server checking. It stores
 * the returned access token in accessToken and hands the user to the channel. postPayQuadaNia
 * reads that token, so a pay made before a verified login sends an empty token. Quit shows the
 * channel's exit dialog. Each lifecycle method calls the base first and then UnionSDK.
 */
package com.galbevel.channel.yueke;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.priledor.core.UnionSDK;
import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.interfaces.ExitCallBack;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.login.LoginResponse;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.sdk.ZTConvertSimple;
import com.quadania.mobileappsdk.sdk.ZTSDK;

import java.util.HashMap;

public class ZTLibYueKe extends IZTLibBase {

    private String TAG = "giant";
    /**
     * Starts empty and is set only when server checking succeeds. It is read by postPayQuadaNia.
     */
    private String accessToken = "";

    @Override
    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
        super.initQuadaNia(gameId, appName, isLandScape, listener);

        // The channel SDK's onCreate is called from init rather than from an activity callback, so
        // it runs once per initQuadaNia call.
        UnionSDK.getInstance().onCreate(mActivity, new Bundle());

        // This is registered before init so that a logout started by switchAccountQuadaNia or by the
        // channel UI always reaches it. It clears accid so the old account is no longer held, then
        // reports message 7. A failure is only logged and sends no message.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.i(TAG, "切换账号成功...");
                // 移除当前玩家账号信息
                IZTLibBase.getUserInfo().set("accid", null);
                ZTMessage quitmsg = new ZTMessage();
                quitmsg.errcode = 0; // 0: 表示渠道注销执行成功
                sendMessage(7, quitmsg);
            }

            @Override
            public void onFailure(String s) {
                Log.e(TAG, "切换账号失败 : " + s);
            }
        });

        // Both init outcomes send message 8, with errcode 0 on success and -1 on failure.
        UnionSDK.getInstance().init(mActivity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.i(TAG, "初始化成功...");
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0; // 0: 表示渠道初始化执行成功
                sendMessage(8, msg);
            }

            @Override
            public void onFailure(String s) {
                Log.e(TAG, "初始化失败 ： " + s);
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1; // !0: 表示渠道初始化执行失败
                sendMessage(8, msg);
            }
        });
    }


    @Override
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
        // The base method runs before the channel login starts.
        super.loginQuadaNia(zoneId, zoneName, isAutoLogin);

        UnionSDK.getInstance().login(mActivity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                Log.i(TAG, "渠道登录成功，服务端即将进行验证...");
                String token = loginResponse.getAuthorizeCode();
                // The success path passes only the authorize code on and sends no message here.
                // Only a failure sends message 1.
                converAccount(token);
            }

            @Override
            public void onFailure(String s) {
                Log.e(TAG, "登录失败 : " + s);
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1; // !0: 表示渠道登录执行失败
                sendMessage(1, msg);
            }
        });
    }

    /**
     * Puts the token into extra under "token" and passes an empty control map. Only the success
     * outcome is handled in this class.
     */
    private void converAccount(String token) {
        HashMap<String, Boolean> control = new HashMap<String, Boolean>();
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("token", token);

        mGameListener.convertAccount(mActivity, this, extra, control, new ZTConvertSimple() {
            @Override
            public void onSuccess(ZTSDK ztsdk, IZTLibBase iztLibBase) {
                Log.i(TAG, "服务端验证成功");
                // The token is stored before onLoginRsp so that a later pay can use it.
                accessToken = ztsdk.access_token;
                Log.i(TAG, "服务端验证成功 data_openid : " + ztsdk.data_openid);
                UnionUserInfo userInfo = new UnionUserInfo();
                userInfo.setAccess_token(accessToken);
                userInfo.setUnion_user_id(ztsdk.data_openid);
                UnionSDK.getInstance().onLoginRsp(mActivity, userInfo);
            }
        });
    }


    @Override
    protected void postPayQuadaNia() {
        ZTPayInfo ztPayInfo = getPayInfo();

        PayInfo payInfo = new PayInfo();
        // 不可为空。 游戏订单号唯一
        payInfo.setOut_trade_no(ztPayInfo.getOrderId());
        // 不可为空。 游戏服务器计费点的钱，单位：元
        payInfo.setTotal_charge(ztPayInfo.getAmount());
        // 不可为空。 登录获取到的token
        payInfo.setAccess_token(accessToken);
        // 不可为空。 服务端回调地址
        String domainuri = IZTLibBase.getUserInfo().get("config.v4.paynotify.url");
        // For example, a base URL A and game_id 5216 give A/5216. A null from either lookup
        // becomes the text null, since Java concatenation does not fail on null.
        String notify_uri = domainuri + "/" + IZTLibBase.getUserInfo().get("game_id");
        ZTGiantCommonUtils.ZTLog.d("回调地址 : " + notify_uri );
        payInfo.setAsync_callback_url(notify_uri);
        // 不可为空。 商品ID
        payInfo.setProduct_id(ztPayInfo.getProductId());
        // 不可为空。 商品名称
        payInfo.setProduct_name(ztPayInfo.getProductName());
        // 不可为空，取值始终为1
        payInfo.setProduct_amount(1);
        // 不可为空。 商品描述
        payInfo.setProduct_desc(ztPayInfo.getProductName());
        // 选填。 游戏内货币（元宝，钻石，物品）与人民币的比例，单位：元(人民币):个（货币） 为1：N
        payInfo.setRate(ztPayInfo.getExchangeRatio());
        // 选填。 角色id
        payInfo.setRole_id(getUserInfo().get("charid"));
        // 选填。角色名称
        payInfo.setRole_name(getUserInfo().get("charname"));
        // 选填。STRING 服务器id
        payInfo.setServer_id(getUserInfo().get("zoneId"));
        // 扩展信息，会在异步消息回调时原样返回
        payInfo.setExtend(ztPayInfo.getExtra());
        // 币种
        payInfo.setCurrency_code("CNY");

        // Both outcomes send message 3, with errcode 0 on success and -1 on failure.
        UnionSDK.getInstance().pay(mActivity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void t) {
                Log.i(TAG, "支付成功...");
                ZTMessage paymsg = new ZTMessage();
                paymsg.errcode = 0;  // 0: 表示渠道支付执行成功
                sendMessage(3, paymsg);
            }

            @Override
            public void onFailure(String msg) {
                Log.e(TAG, "支付失败 : " + msg);
                ZTMessage paymsg = new ZTMessage();
                paymsg.errcode = -1; // !=0 : 表示渠道支付执行失败
                sendMessage(3, paymsg);
            }
        });
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return true;
    }

    @Override
    public void switchAccountQuadaNia() {
        // The result comes back through the logout callback registered in initQuadaNia, which must
        // therefore have run first.
        UnionSDK.getInstance().logout(mActivity);
    }


    @Override
    public boolean isHasQuitDialog() {
        // Reports true because quitQuadaNia shows the channel's own exit dialog.
        return true;
    }


    @Override
    public void quitQuadaNia() {
        // Choosing to continue does nothing. Only choosing to exit calls the base quit, reached
        // with the qualified super from inside the anonymous callback.
        UnionSDK.getInstance().exit(mActivity, new ExitCallBack() {
            @Override
            public void onContinueGame() {

            }

            @Override
            public void onExitGame() {
                ZTLibYueKe.super.quitQuadaNia();
            }
        });
    }

    /**
     * SDK编号
     */
    @Override
    public int getPlatform() {
        return 152;
    }

    /**
     * 获取SDK对应的适配器名字
     */
    @Override
    public String getAdapter() {
        return "yuekenet";
    }

    /**
     * The base method runs first and then the UnionSDK method of the same stage, given mActivity.
     * The methods below follow the same order.
     */
    @Override
    public void onStartQuadaNia() {
        super.onStartQuadaNia();
        UnionSDK.getInstance().onStart(mActivity);
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        UnionSDK.getInstance().onResume(mActivity);
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        UnionSDK.getInstance().onPause(mActivity);
    }

    @Override
    public void onStopQuadaNia() {
        super.onStopQuadaNia();
        UnionSDK.getInstance().onStop(mActivity);
    }

    @Override
    public void onRestartQuadaNia() {
        super.onRestartQuadaNia();
        UnionSDK.getInstance().onRestart(mActivity);
    }

    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        super.onActivityResultQuadaNia(requestCode, resultCode, data);
        // Unlike the other forwards, this UnionSDK call takes no activity.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        // The base is destroyed before the channel SDK's onDestroy runs.
        UnionSDK.getInstance().onDestroy(mActivity);
    }

}
