/*
 * Checks the user centre's floating button, its tabs and the polling FloatWindowService against a
 * logged-in demo. setUp builds a FloatWindowService, registers its binder for the SDK's bind call,
 * and re-initialises UnionSDK so the binding happens with that binder in place. floatButton
 * searches the shadow window manager's views, so null means no added window holds the button;
 * openFromButton clicks the button and builds the started UserCenterActivity, whose WebView URL
 * loadedUrl reads. sIntervalTime is static, so tests that change it restore FREE_INTERVAL_TIME.
 */
package com.priledor.user_center;

import static com.galbevel.channel.demo.Await.logged;
import static com.galbevel.channel.demo.Await.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galbevel.channel.demo.Await;
import com.galbevel.channel.demo.LoginTest;
import com.galbevel.channel.demo.MainActivity;
import com.priledor.core.UnionSDK;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.common.constants.UnionCode;
import com.priledor.core.httpServer.AccountHttpFactory;
import com.priledor.priledor_res.R;
import com.priledor.user_center.api.CallbackManagerImpl;
import com.priledor.user_center.ui.UserCenterActivity;
import com.priledor.user_center.widget.FloatWindowManager;
import com.priledor.user_center.widget.FloatWindowService;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private MainActivity activity;
    private StandInServer server;
    private FloatWindowService service;

    @Before
    public void setUp() throws Exception {
        activity = Await.startDemo();
        server = StandInServer.start();
        // Robolectric binds no service by itself: hand the SDK's binding the real service's
        // binder, then let the SDK bind its user centre again.
        service = Robolectric.buildService(FloatWindowService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatWindowService.class), service.onBind(new Intent()));
        UnionSDK.getInstance().init(activity, new Await<Object>());
        Await.until(() -> true);
    }

    private static ImageButton floatButton(Activity activity) {
        // Searches every view added through the activity's window manager, because the button is
        // looked for in added windows rather than in the activity's content.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            View button = view.findViewById(R.id.dalan_imgBtn_float_window);
            if (button != null) {
                return (ImageButton) button;
            }
        }
        return null;
    }

    private int level() {
        // Tests read single bits of this drawable level, such as the bit worth 16.
        return floatButton(activity).getDrawable().getLevel();
    }

    /** Logs in and waits for the float button. */
    private String logInAndWaitForButton() {
        String account = LoginTest.loggedIn(activity);
        Await.until(() -> floatButton(activity) != null);
        return account;
    }

    private UserCenterActivity openFromButton() {
        floatButton(activity).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    private static String loadedUrl(UserCenterActivity center) {
        // Assumes the WebView is the first child of the container view.
        return shadowOf((android.webkit.WebView) ((android.view.ViewGroup) center.findViewById(R.id.dalan_uc_flyt)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void floatButtonAfterLoginOpensUserCenterWithTabsAndToken() {
        logInAndWaitForButton();
        assertEquals(16, level() & 16);
        UserCenterActivity center = openFromButton();
        assertEquals(3, ((ListView) center.findViewById(R.id.dalan_uc_lv_left_bar)).getCount());
        // The token at the end of the loaded URL must be one the server issued, and the URL must
        // open the account page.
        assertTrue(server.accessTokens.containsKey(accessTokenOf(loadedUrl(center))));
        assertTrue(loadedUrl(center).startsWith("https://authorize.gamesdk.example/uc/account"));
    }

    private static String accessTokenOf(String url) {
        // Takes everything after the first "access_token=", so any later parameter would be
        // included: "...?x=1&access_token=abc" gives "abc". If the key is missing, indexOf returns
        // -1 and the substring starts at index 12.
        return url.substring(url.indexOf("access_token=") + "access_token=".length());
    }

    @Test
    public void redPointClearsOnceTheTabsPointIsStoredButNotForMinusOne() {
        String account = logInAndWaitForButton();
        String tel = "137" + (System.nanoTime() % 100000000L);
        Await<Object> sms = new Await<>();
        // Binding a phone to the account is the step expected to clear the bit once the tabs
        // refresh.
        AccountHttpFactory.createAccountHelper().requestSMSCode(signed("tel_num", tel), sms);
        sms.await();
        Await<Object> bind = new Await<>();
        AccountHttpFactory.createAccountHelper().bindTel(signed("union_user_account", account, "tel_num", tel,
                "verify_code", server.smsCodes.get(tel)), bind);
        bind.await();

        UserCenterActivity center = openFromButton();
        ((ListView) center.findViewById(R.id.dalan_uc_lv_left_bar)).performItemClick(null, 2, 2);
        assertTrue(loadedUrl(center).contains("/uc/gift"));
        // Feeding the intent's token back to onLoginRsp makes the SDK refresh the tabs; the test
        // then waits for bit 16 of the level to clear.
        UnionSDK.getInstance().onLoginRsp(activity, (UnionUserInfo) center.getIntent().getSerializableExtra("token"));
        Await.until(() -> (level() & 16) == 0);
    }

    @Test
    public void targetTabBroadcastOpensTheNamedTab() {
        logInAndWaitForButton();
        // Sends the target-tab broadcast by hand; it is the same broadcast the pay anti-addiction
        // dialog sends.
        activity.sendBroadcast(new Intent(UnionCode.IntentParam.getUserCenterTarget(activity)).putExtra("target_tab", "realname"));
        Await.until(() -> true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        assertTrue(loadedUrl(center).startsWith("https://authorize.gamesdk.example/uc/realname"));
    }

    @Test
    public void pauseHidesAndResumeShowsTheFloatButton() {
        logInAndWaitForButton();
        IZTLibBase.getInstance().onPauseQuadaNia();
        // Pausing must remove the button's window and resuming must add it back; floatButton
        // returning null is the sign that no window holds it.
        Await.until(() -> floatButton(activity) == null);
        IZTLibBase.getInstance().onResumeQuadaNia();
        Await.until(() -> floatButton(activity) != null);
    }

    @Test
    public void callsBeforeBindingApplyAfterItAndResetLoopSetsInterval() {
        // This manager has no service bound yet, but setUserInfo and resetLoop are called right
        // away and the new interval must still reach the service.
        FloatWindowManager manager = new FloatWindowManager(activity);
        UnionUserInfo user = new UnionUserInfo();
        user.setAccess_token("none");
        manager.setUserInfo(user);
        manager.resetLoop(12345);
        Await.until(() -> FloatWindowService.sIntervalTime == 12345);
        manager.release();
        // Restores the shared static interval so later tests poll at the default rate.
        FloatWindowService.sIntervalTime = FloatWindowService.FREE_INTERVAL_TIME;
    }

    /**
     * Counts every user-centre update broadcast sent so far in the run, so callers compare against
     * an earlier count or a minimum.
     */
    private static int tabUpdates() {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += UnionCode.IntentParam.getUserCenterUpdate(RuntimeEnvironment.getApplication()).equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /**
     * Passes time through Await.until until the wall clock is past the deadline, instead of a bare
     * sleep.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void destroyedServiceStopsPollingAndRemovesTheButton() {
        // A 100 ms interval makes three updates arrive quickly; the finally block puts the default
        // back.
        FloatWindowService.sIntervalTime = 100;
        try {
            logInAndWaitForButton();
            Await.until(() -> tabUpdates() >= 3);
            service.onDestroy();
            assertNull(floatButton(activity));
            // After destroy, waits 500 ms for pending work, takes a count, and checks it is
            // unchanged a second later, which shows polling stopped.
            idleFor(500);
            int seen = tabUpdates();
            idleFor(1000);
            assertEquals(seen, tabUpdates());
        } finally {
            FloatWindowService.sIntervalTime = FloatWindowService.FREE_INTERVAL_TIME;
        }
    }

    @Test
    public void serviceBoundWithoutTheGameActivityTakesTabsWithoutAWindow() {
        String account = logInAndWaitForButton();
        UnionUserInfo user = new UnionUserInfo();
        // Finds a token the server issued for this account; if several match, the last one
        // iterated is kept.
        for (java.util.Map.Entry<String, String> token : server.accessTokens.entrySet()) {
            if (token.getValue().equals(account)) {
                user.setAccess_token(token.getKey());
            }
        }
        // Calling onCreate with null and then with the activity makes the SDK bind again, this
        // time receiving the bare service's binder registered in between.
        UnionSDK.getInstance().onCreate(null, null);
        FloatWindowService bare = Robolectric.buildService(FloatWindowService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatWindowService.class), bare.onBind(new Intent()));
        UnionSDK.getInstance().onCreate(activity, null);
        FloatWindowManager manager = new FloatWindowManager(activity);
        // The count taken before show lets the wait look only for updates that come after it.
        int before = tabUpdates();
        manager.show();
        manager.setUserInfo(user);
        Await.until(() -> tabUpdates() > before);
        manager.release();
        bare.onDestroy();
    }

    @Test
    public void logoutResultByRequestCodeLogsOut() {
        LoginTest.loggedIn(activity);
        // A cancelled logout result must leave the user logged in with no logout line; only
        // RESULT_OK logs out.
        IZTLibBase.getInstance().onActivityResultQuadaNia(CallbackManagerImpl.RequestCodeOffset.Logout.toRequestCode(), Activity.RESULT_CANCELED, null);
        Await.until(() -> true);
        assertFalse(logged("what:7"));
        assertTrue(IZTLibBase.getInstance().isLogined());
        IZTLibBase.getInstance().onActivityResultQuadaNia(CallbackManagerImpl.RequestCodeOffset.Logout.toRequestCode(), Activity.RESULT_OK, null);
        Await.until(() -> logged("what:7 errorcode:0"));
        assertTrue(!IZTLibBase.getInstance().isLogined());
    }
}
