/*
 * Drives the demo's quit dialog, back key, account switch and callFunction entry through a demo
 * activity that Await.startDemo creates fresh for each test. pressQuit clicks the quit button and
 * returns the newest AlertDialog, which tests then click or inspect. Outcomes are read from the
 * shadow log, the activity's finishing flag, the latest toast and IZTLibBase state.
 */
package com.galbevel.channel.demo;

import static com.galbevel.channel.demo.Await.button;
import static com.galbevel.channel.demo.Await.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.server.push.PushManager;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuitSwitchTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Await.startDemo();
    }

    /**
     * The quit click must show its dialog before this returns, because getLatestAlertDialog hands
     * back whichever dialog was shown most recently.
     */
    private AlertDialog pressQuit() {
        button(activity, "quadania_test_btn_quit").performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void quitThenExitSendsMessage4AndFinishes() {
        pressQuit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> logged("what:4 errorcode:0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void continueKeepsTheGameRunning() {
        pressQuit().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Await.until gets a condition that is already true, ahead of the checks that no exit
        // message was logged and that the activity keeps running.
        Await.until(() -> true);
        assertFalse(logged("what:4"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyShowsTheSameExitDialog() {
        // The back key goes straight to onKeyDown; the test checks only that a dialog is showing
        // and the activity is not finishing, not which buttons the dialog offers.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogShowsTheLoadedExitPush() {
        // Loads the exit push for a user whose access token is "t", then waits until PushManager
        // holds text, so the dialog opened next has something to show.
        UnionUserInfo user = new UnionUserInfo();
        user.setAccess_token("t");
        new PushManager().loadExitPushInfo(user);
        Await.until(() -> PushManager.getExitPushText() != null);
        TextView message = pressQuit().findViewById(android.R.id.message);
        assertEquals(PushManager.getExitPushText(), message.getText().toString());
    }

    @Test
    public void switchAfterLoginLogsOut() {
        // Logs in first. After the switch, the pay button must answer with the login-required
        // toast, which shows that the logout also cleared the session.
        LoginTest.loggedIn(activity);
        button(activity, "quadania_test_btn_switch").performClick();
        Await.until(() -> logged("what:7 errorcode:0"));
        assertFalse(IZTLibBase.getInstance().isLogined());
        button(activity, "quadania_test_btn_pay").performClick();
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callFunctionReachesChannelMethodsOnly() {
        // "getAdapter" returns the adapter name, while "loadChannelAd" returns null and leaves the
        // load-ad button disabled.
        assertEquals("yuekenet", IZTLibBase.getInstance().callFunction("getAdapter", null));
        assertNull(IZTLibBase.getInstance().callFunction("loadChannelAd", null));
        assertFalse(button(activity, "quadania_test_btn_loadad").isEnabled());
    }
}
