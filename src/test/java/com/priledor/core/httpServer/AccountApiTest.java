/*
 * Runs the account, notice, tab and socket HTTP helpers against StandInServer, checking both their
 * callback results and what the server recorded. Each call passes an Await as its callback and
 * then blocks on await() before reading value or failure; request maps come from Await.signed with
 * key-value pairs. newAccount, register, login and sendSms chain into flows such as creating an
 * account, logging in, taking an SMS code from server.smsCodes and binding a phone.
 * AccountHttpHelper and NoticeHttpHelper are reached through getInstance.
 */
package com.priledor.core.httpServer;

import static com.galbevel.channel.demo.Await.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbevel.channel.demo.Await;
import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.common.bean.UserInfo;
import com.priledor.core.interfaces.IAccountHelper;
import com.priledor.core.server.login.LoginResponse;
import com.priledor.core.utils.TimeUtil;
import com.priledor.user_center.bean.TabBean;
import com.priledor.user_center.internal.FloatWindowWebSocketManager;
import com.priledor.user_center.internal.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private StandInServer server;
    /**
     * JUnit creates a new test instance for each test, so each test gets its own helper from the
     * factory.
     */
    private final IAccountHelper helper = AccountHttpFactory.createAccountHelper();
    /**
     * Static, so it keeps counting across test instances; appended to nanoTime, it keeps two
     * accounts made within the same nanosecond apart.
     */
    private static int sSeq;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    private String newAccount(String password) {
        String account = "acc" + System.nanoTime() + (sSeq++);
        // Registration must report true; otherwise the calling test has no usable account.
        assertTrue((Boolean) register(account, password).value);
        return account;
    }

    private Await<Object> register(String account, String password) {
        Await<Object> done = new Await<>();
        helper.register(signed("union_user_account", account, "union_user_password", password), done);
        return done.await();
    }

    private Await<LoginResponse> login(Map<String, Object> params) {
        Await<LoginResponse> done = new Await<>();
        helper.login(params, done);
        return done.await();
    }

    private String sendSms(String tel) {
        Await<Object> sent = new Await<>();
        helper.requestSMSCode(signed("tel_num", tel), sent);
        // A failed SMS request stops the test here; on success, the code is taken from
        // server.smsCodes for that number, not from the callback.
        assertNull(sent.await().failure);
        return server.smsCodes.get(tel);
    }

    @Test
    public void registerThenLogIn() {
        String account = newAccount("secret1");
        LoginResponse response = login(signed("union_user_account", account, "union_user_password", "secret1")).value;
        assertEquals(account, response.getUnionUserAccount());
        // The authorize code returned by login must map back to this account in the server's
        // record.
        assertEquals(account, server.authorizeCodes.get(response.getAuthorizeCode()));
    }

    @Test
    public void smsCodeRegistersThenLogsInByPhone() {
        // The number is "139" followed by nanoTime modulo 10^8: for example, nanoTime 123456789012
        // gives 13956789012. A fresh number makes the first call a registration.
        String tel = "139" + (System.nanoTime() % 100000000L);
        Await<LoginResponse> first = new Await<>();
        helper.registerOrLoginByTelAndVerifyCode(signed("tel_num", tel, "verify_code", sendSms(tel)), first);
        // The first verification for a new number must register it, so isNewUser is true.
        assertTrue(first.await().value.isNewUser());
        Await<LoginResponse> wrong = new Await<>();
        // "000000x" is used as a code that was never sent, so the second endpoint must fail with
        // the wrong-code message; a fresh code is then requested for the successful call.
        helper.registerOrLoginByVerifyCode(signed("tel_num", tel, "verify_code", "000000x"), wrong);
        assertEquals("验证码错误", wrong.await().failure);
        Await<LoginResponse> again = new Await<>();
        helper.registerOrLoginByVerifyCode(signed("tel_num", tel, "verify_code", sendSms(tel)), again);
        assertEquals(tel, again.await().value.getUnionUserAccount());
    }

    @Test
    public void bindPhoneThenForgetPassword() {
        String account = newAccount("old");
        String tel = "138" + (System.nanoTime() % 100000000L);
        Await<Boolean> before = new Await<>();
        helper.checkBindTel(signed("union_user_account", account), before);
        // checkBindTel yields true while no phone is bound and false once one is, as the before
        // and after checks show.
        assertTrue(before.await().value);
        Await<Object> bind = new Await<>();
        helper.bindTel(signed("union_user_account", account, "tel_num", tel, "verify_code", sendSms(tel)), bind);
        assertNull(bind.await().failure);
        Await<Boolean> after = new Await<>();
        helper.checkBindTel(signed("union_user_account", account), after);
        assertFalse(after.await().value);

        Await<Object> forget = new Await<>();
        // A new code is requested for the password reset rather than reusing the bind code.
        helper.forgetPassword(signed("tel_num", tel, "verify_code", sendSms(tel), "union_user_password", "new"), forget);
        assertNull(forget.await().failure);
        // Logging in with the new password shows that the reset took effect.
        assertNotNull(login(signed("union_user_account", account, "union_user_password", "new")).value);
    }

    @Test
    public void randomAccountAndQrCode() {
        Await<UserInfo> random = new Await<>();
        helper.getRegisterInfo(signed(), random);
        // Only the "u" prefix of the generated account is checked; the rest is not.
        assertTrue(random.await().value.getUserAccount().startsWith("u"));
        Await<String> qr = new Await<>();
        helper.getQrCode(signed(), qr);
        assertEquals("https://api.gamesdk.example/qr/10001.png", qr.await().value);
    }

    @Test
    public void oldHelperRegistersLogsInAndActivates() {
        // Runs the older singleton helper through the same register and login flow, plus activate
        // with only the signed public parameters.
        AccountHttpHelper old = AccountHttpHelper.getInstance();
        Await<Object> reg = new Await<>();
        String account = "old" + System.nanoTime();
        old.register(signed("union_user_account", account, "union_user_password", "pw"), reg);
        assertNull(reg.await().failure);
        Await<LoginResponse> login = new Await<>();
        old.login(signed("union_user_account", account, "union_user_password", "pw"), login);
        assertEquals(account, server.authorizeCodes.get(login.await().value.getAuthorizeCode()));
        Await<Object> activate = new Await<>();
        old.activate(signed(), activate);
        // done together with a null failure serves as the success check, because activate yields
        // no value to compare.
        assertTrue(activate.await().done && activate.failure == null);
    }

    @Test
    public void noticesAndExitPush() {
        Await<Object> notice = new Await<>();
        NoticeHttpHelper.getInstance().getNoticeInfo(signed(), notice);
        // Notice and exit-push results arrive as JSONArray values, and only the first entry's
        // content is checked.
        assertEquals("app 10001 notice", ((JSONArray) notice.await().value).optJSONObject(0).optString("content"));
        Await<Object> push = new Await<>();
        NoticeHttpHelper.getInstance().getExitPushInfo(signed(), push);
        assertTrue(((JSONArray) push.await().value).optJSONObject(0).optString("content").contains("yueke"));
    }

    /** An access token as the game server's login conversion issues it. */
    private String accessToken() throws Exception {
        String account = newAccount("pw");
        String code = login(signed("union_user_account", account, "union_user_password", "pw")).value.getAuthorizeCode();
        // Calls the game server's login conversion directly, passing the authorize code as
        // session_id.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("https://login.gameserver.example/api/account/login?game_id=5216&session_id=" + code).build())
                .execute().body().string();
        return new JSONObject(body).getString("access_token");
    }

    @Test
    public void tabsOverHttpAndSocket() throws Exception {
        String token = accessToken();
        Await<ArrayList<TabBean>> http = new Await<>();
        HttpRequest.getInstance().getFloatingTabInfo(signed("access_token", token), http);
        // The floating-tab request must return tabs whose second entry carries the realname event
        // with a tab point of -1.
        assertEquals("sdk_user_realname", http.await().value.get(1).getEvent());
        assertEquals(-1, http.value.get(1).getTab_point());

        Await<ArrayList<TabBean>> socket = new Await<>();
        FloatWindowWebSocketManager.getInstance().startFloatSocket(signed("access_token", token), socket);
        // The socket path must deliver three tabs; stopWebSocket is called before the test ends so
        // the socket does not outlive it.
        assertEquals(3, socket.await().value.size());
        FloatWindowWebSocketManager.getInstance().stopWebSocket();
    }

    @Test
    public void errorPathsTheHelpersBranchOn() {
        String account = newAccount("right");
        // A wrong password yields the server's message as the failure.
        assertEquals("密码错误", login(signed("union_user_account", account, "union_user_password", "wrong")).failure);

        Map<String, Object> badSign = signed("union_user_account", account, "union_user_password", "right");
        // Replacing the signature with "0" makes login fail with the generic network message, and
        // so does registering with an empty password.
        badSign.put("sign", "0");
        assertEquals("网络异常", login(badSign).failure);

        assertEquals("网络异常", register(account + "x", "").failure);

        // Public parameters without union_app_id make the old helper's register report a server
        // error, while login reports NewAccountHttpHelper.ERROR_NET_EXCEPTION, so the two helpers
        // branch differently on the same request.
        Map<String, Object> noApp = ServiceInfo.getServerPublicParams();
        noApp.remove("union_app_id");
        Await<Object> status = new Await<>();
        AccountHttpHelper.getInstance().register(noApp, status);
        assertEquals("服务器出错了～", status.await().failure);
        assertEquals(NewAccountHttpHelper.ERROR_NET_EXCEPTION, login(noApp).failure);

        Await<Object> unparsable = new Await<>();
        // App id "999" with a fresh time makes each old-helper call report the data-parsing
        // failure, covering register, checkBindTel and requestSMSCode.
        AccountHttpHelper.getInstance().register(signed("union_app_id", "999", "time", TimeUtil.unixTimeString()), unparsable);
        assertEquals("数据解释错误", unparsable.await().failure);
        Await<Boolean> bindState = new Await<>();
        AccountHttpHelper.getInstance().checkBindTel(signed("union_app_id", "999", "time", TimeUtil.unixTimeString()), bindState);
        assertEquals("数据解释错误", bindState.await().failure);
        Await<Object> sms = new Await<>();
        AccountHttpHelper.getInstance().requestSMSCode(signed("union_app_id", "999", "time", TimeUtil.unixTimeString()), sms);
        assertEquals("数据解释错误", sms.await().failure);
    }
}
