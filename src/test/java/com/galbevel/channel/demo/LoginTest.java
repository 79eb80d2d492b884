package com.galbevel.channel.demo;

import static com.galbevel.channel.demo.Await.button;
import static com.galbevel.channel.demo.Await.logged;
import static com.galbevel.channel.demo.Await.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.priledor.core.httpServer.AccountHttpFactory;
import com.priledor.core.server.login.LoginResponse;
import com.priledor.priledor_res.R;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.sdk.QuadaNia3;
import com.quadania.mobileappsdk.sdk.ZTConvertSimple;
import com.quadania.mobileappsdk.sdk.ZTSDK;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Await.startDemo();
        server = StandInServer.start();
    }

    public static String newAccount(String password) {
        // The nanoTime suffix gives each call a new account name, so registrations never collide
        // within or across runs.
        String account = "game" + System.nanoTime();
        Await<Object> done = new Await<>();
        // signed adds the public params and the signature. done collects the reply.
        AccountHttpFactory.createAccountHelper().register(signed("union_user_account", account, "union_user_password", password), done);
        // await pumps the main looper until a reply arrives; a null failure means registration
        // succeeded.
        assertNull(done.await().failure);
        return account;
    }

    /** Presses Login and fills the channel's dialog. */
    public static Dialog logIn(MainActivity activity, String account, String password) {
        button(activity, "quadania_test_btn_login").performClick();
        // The click opens the channel's login dialog, which is then the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.priledor_etx_account)).setText(account);
        ((EditText) dialog.findViewById(R.id.priledor_etx_pwd)).setText(password);
        // Submits the dialog; the result is reported asynchronously, so callers wait on the log.
        dialog.findViewById(R.id.priledor_tv_login).performClick();
        return dialog;
    }

    /** Logs in through the demo's Login button with a new account; returns the account. */
    public static String loggedIn(MainActivity activity) {
        String account = newAccount("pw1");
        // The log is cleared so that the awaited line can only come from this login.
        ShadowLog.clear();
        logIn(activity, account, "pw1");
        // errorcode 0 marks a successful login.
        Await.until(() -> logged("what:1 errorcode:0"));
        return account;
    }

    @Test
    public void loginButtonLogsInAndStoresRole() {
        loggedIn(activity);
        assertTrue(IZTLibBase.getInstance().isLogined());
        // The stored accid is expected to start with "ZT".
        assertTrue(IZTLibBase.getUserInfo().get("accid").startsWith("ZT"));
        assertEquals("123", IZTLibBase.getUserInfo().get("charid"));
        assertEquals("roleName", IZTLibBase.getUserInfo().get("charname"));
        assertEquals("1", IZTLibBase.getUserInfo().get("zoneId"));
    }

    @Test
    public void wrongPasswordSendsLoginFailure() {
        String account = newAccount("right");
        logIn(activity, account, "wrong");
        Await.until(() -> logged("what:1 errorcode:-1"));
        // A failed login shows the toast text "{}".
        assertEquals("{}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldIsRefusedInTheDialog() {
        Dialog dialog = logIn(activity, "someone", "");
        // An empty password keeps the dialog open, shows the prompt toast, and logs no login
        // result.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.priledor_please_input_account_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(logged("what:1"));
    }

    /** Converts a fresh authorize code with the given extra and control maps. */
    private Result convert(HashMap<String, Object> extra, HashMap<String, Boolean> control) {
        return convert(extra, control, "token");
    }

    /**
     * codeKey chooses which extra key carries the authorize code, which decides the params_self
     * cases.
     */
    private Result convert(HashMap<String, Object> extra, HashMap<String, Boolean> control, String codeKey) {
        String account = newAccount("pw");
        Await<LoginResponse> login = new Await<>();
        // Logs in through the HTTP helper directly, to get a fresh authorize code without the
        // dialog.
        AccountHttpFactory.createAccountHelper().login(signed("union_user_account", account, "union_user_password", "pw"), login);
        extra.put(codeKey, login.await().value.getAuthorizeCode());
        final Result result = new Result();
        new QuadaNia3().convertAccount(activity, IZTLibBase.getInstance(), extra, control, new ZTConvertSimple() {
            @Override
            public void onSuccess(ZTSDK sdk, IZTLibBase base) {
                result.sdk = sdk;
            }

            @Override
            public void onSuccess(int code, IZTLibBase base) {
                result.code = code;
            }
        });
        // Also ends on a ConfirmDialog, because a refusal calls neither callback. An int result of
        // 0 would not end the wait, since 0 is the field's default.
        Await.until(() -> result.sdk != null || result.code != 0 || ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        return result;
    }

    /**
     * volatile because the callbacks may write these fields from a thread other than the one
     * polling them.
     */
    static class Result {
        volatile ZTSDK sdk;
        volatile int code;
    }

    @Test
    public void convertRenamesTokenUnlessParamsSelf() {
        // Without params_self, a code under "token" converts successfully.
        assertNotNull(convert(new HashMap<String, Object>(), new HashMap<String, Boolean>(), "token").sdk);
        HashMap<String, Object> self = new HashMap<>();
        self.put("params_self", "1");
        // With params_self set to "1", the code must be under "session_id" to convert.
        assertNotNull(convert(self, new HashMap<String, Boolean>(), "session_id").sdk);
        HashMap<String, Object> selfToken = new HashMap<>();
        selfToken.put("params_self", "1");
        // With params_self and the code under "token", the server answers 1001 through
        // onSuccess(int).
        assertEquals(1001, convert(selfToken, new HashMap<String, Boolean>(), "token").code);
    }

    @Test
    public void convertControlsAccidAndSendMessage() {
        // A preset accid lets the test see whether the accid switch keeps it.
        IZTLibBase.getUserInfo().set("accid", "channel-accid");
        HashMap<String, Boolean> control = new HashMap<>();
        control.put("accid", true);
        control.put("send_message", true);
        ShadowLog.clear();
        // With both switches on, the message carries the channel accid, the stored accid is
        // unchanged, and no what:1 line is logged.
        ZTSDK sdk = convert(new HashMap<String, Object>(), control).sdk;
        ZTMessage message = sdk.message;
        assertEquals("channel-accid", message.toJson().optString("accid"));
        assertEquals("channel-accid", IZTLibBase.getUserInfo().get("accid"));
        assertFalse(logged("what:1"));
        // With a null control map, conversion logs the login result with errorcode 0.
        assertNotNull(convert(new HashMap<String, Object>(), null).sdk);
        assertTrue(logged("what:1 errorcode:0"));
    }

    @Test
    public void convertForwardsGaplaySignOnlyWhenSwitchedOn() {
        HashMap<String, Boolean> control = new HashMap<>();
        control.put("send_message", true);
        // While gaplaySignSwitch is unset, the message has no gaplaySign member.
        assertFalse(convert(new HashMap<String, Object>(), control).sdk.message.toJson().has("gaplaySign"));
        IZTLibBase.getUserInfo().set("gaplaySignSwitch", "1");
        ZTSDK sdk = convert(new HashMap<String, Object>(), control).sdk;
        // Reset before the assertions, so that a failing assertion cannot leave the switch on for
        // later tests.
        IZTLibBase.getUserInfo().set("gaplaySignSwitch", null);
        assertEquals(sdk.account, sdk.message.toJson().optString("viewName"));
        // viewName carries the account, and gaplaySign is 32 characters long.
        assertEquals(32, sdk.message.toJson().optString("gaplaySign").length());
    }

    @Test
    public void serverRefusalShowsDetailDialog() {
        IZTLibBase.getUserInfo().set("game_id", "999");
        Result result = convert(new HashMap<String, Object>(), new HashMap<String, Boolean>());
        IZTLibBase.getUserInfo().set("game_id", "5216");
        // A refusal yields no ZTSDK and shows a ConfirmDialog with the details.
        assertNull(result.sdk);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
    }
}
