/*
 * Takes a logged-in demo account through the pay flow: pressing Pay, checking the order the game
 * server received, and picking a method on the native pay screen or through the web bridge.
 * pressPay clears the log, clicks Pay, waits for the open-pay log line and builds
 * NativePayActivity from the intent the demo started; tests then click a method and wait for the
 * logged pay result. gameOrder looks up the order StandInServer recorded under the SDK's current
 * order id, so it reads the latest order.
 */
package com.priledor.priledor_ui.pay;

import static com.galbevel.channel.demo.Await.button;
import static com.galbevel.channel.demo.Await.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galbevel.channel.demo.Await;
import com.galbevel.channel.demo.LoginTest;
import com.galbevel.channel.demo.MainActivity;
import com.priledor.core.common.constants.UnionCode;
import com.priledor.core.db.AnalysisEventDao;
import com.priledor.priledor_res.R;
import com.priledor.priledor_ui.js.PayJsInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private StandInServer server;
    private MainActivity activity;
    private String account;

    @Before
    public void setUp() throws Exception {
        activity = Await.startDemo();
        server = StandInServer.start();
        // Every test starts logged in; the account is kept for tests that need to mark it on the
        // server.
        account = LoginTest.loggedIn(activity);
    }

    /** Presses Pay; returns the pay screen the SDK opened. */
    private ActivityController<NativePayActivity> pressPay() {
        // Clearing the log first ensures the awaited line comes from this press, not an earlier
        // one.
        ShadowLog.clear();
        button(activity, "quadania_test_btn_pay").performClick();
        Await.until(() -> logged("what:19 errorcode:0"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails at once if the demo opened anything other than the native pay screen.
        assertEquals(NativePayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NativePayActivity.class, next).setup();
    }

    private Map<String, String> gameOrder() {
        return server.gameOrders.get(IZTLibBase.getPayInfo().getOrderId());
    }

    @Test
    public void alipayIsUnpaid() {
        pressPay().get().findViewById(R.id.priledor_rl_alipay).performClick();
        Await.until(() -> logged("what:3 errorcode:-1"));
        // Besides waiting for the failure line, the test checks that no success line was logged as
        // well.
        assertFalse(logged("what:3 errorcode:0"));
    }

    @Test
    public void wechatOrderMarkedPaidSucceeds() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers com.tencent.mm as an installed package, so the wechat option has an app to
        // send its intent to.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ActivityController<NativePayActivity> pay = pressPay();
        pay.get().findViewById(R.id.priledor_rl_wechat).performClick();
        final NativePayActivity screen = pay.get();
        Intent[] sent = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds, because a lambda cannot
        // assign a local variable.
        Await.until(() -> (sent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getPackage());
        // Drops the first two characters of the prepay extra and marks the remainder paid on the
        // server, so the check after resume finds the order paid.
        server.paidOrders.add(sent[0].getStringExtra("wx_pay_prepay").substring(2));
        // The pause and resume mirror returning from the other app; the screen is expected to
        // check the order then and finish with success.
        pay.pause().resume();
        Await.until(() -> logged("what:3 errorcode:0"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderSendsAmountInUnitsAndPromoterOnlyWhenSet() {
        pressPay();
        // Once the pay screen is up, the SDK must no longer report a payment in progress.
        assertFalse(IZTLibBase.getInstance().isPaying());
        assertEquals("0.01", gameOrder().get("amount"));
        assertFalse(gameOrder().containsKey("promoter_id"));
        // promoter_id must be sent only while the user config holds one; the finally block resets
        // it to null so later tests run without it.
        IZTLibBase.getUserInfo().set("config.promoter_id", "p7");
        try {
            pressPay();
        } finally {
            IZTLibBase.getUserInfo().set("config.promoter_id", null);
        }
        assertEquals("p7", gameOrder().get("promoter_id"));
    }

    @Test
    public void limitedAccountGetsAntiAddictionDialogAndFailure() {
        // Marking the account as limited must lead to the failure result and a dialog whose
        // continue button sends the user-centre broadcast for the realname tab.
        server.limitedAccounts.add(account);
        pressPay().get().findViewById(R.id.priledor_rl_alipay).performClick();
        Await.until(() -> logged("what:3 errorcode:-1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dalan_btn_pay_continue).performClick();
        assertFalse(dialog.isShowing());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken to be the one from the continue button.
        Intent target = sent.get(sent.size() - 1);
        assertEquals(UnionCode.IntentParam.getUserCenterTarget(activity), target.getAction());
        assertEquals("realname", target.getStringExtra("target_tab"));
    }

    @Test
    public void orderRefusedByTheGameServerFails() {
        // An auth code of "expired" makes the game server refuse the order, so the payment fails
        // before any pay screen opens, which is why no open-pay line may appear.
        ZTSharedPrefs.putPair(activity, "auth_code", "expired");
        ShadowLog.clear();
        button(activity, "quadania_test_btn_pay").performClick();
        Await.until(() -> logged("what:3 errorcode:-1"));
        assertFalse(logged("what:19"));
    }

    @Test
    public void closeButtonFails() {
        NativePayActivity screen = pressPay().get();
        // Closing the native screen counts as a failed payment and finishes the screen.
        screen.findViewById(R.id.priledor_img_native_close).performClick();
        Await.until(() -> logged("what:3 errorcode:-1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPageCallsTheBridge() throws Exception {
        Intent next = pressPayIntent();
        // Points the pay intent at the web PayActivity, so the same extras open the page version.
        next.setClass(activity, PayActivity.class);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        // The bridge is called directly, as page script would call it, and its results are
        // compared with the SDK's current order and user.
        PayJsInterface bridge = new PayJsInterface();
        assertEquals(IZTLibBase.getPayInfo().getOrderId(), new JSONObject(bridge.getPaymentInfo()).getString("out_trade_no"));
        assertTrue(new JSONObject(bridge.getUserInfo()).has("access_token"));
        bridge.uploadData("{\"event\":\"page_open\"}");
        assertTrue(AnalysisEventDao.getInstance(page).list().containsValue("{\"event\":\"page_open\"}"));
        bridge.showPayQuitDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Choosing pay type 1 through the bridge must end in the logged failure result.
        bridge.invokePayType(1, "from page");
        Await.until(() -> logged("what:3 errorcode:-1"));
    }

    /**
     * Works like pressPay but neither clears the log nor checks the component, because the caller
     * redirects the intent itself.
     */
    private Intent pressPayIntent() {
        button(activity, "quadania_test_btn_pay").performClick();
        Await.until(() -> logged("what:19 errorcode:0"));
        return shadowOf(activity).getNextStartedActivity();
    }
}
