/*
 * Starts the demo activity under Robolectric and checks the state it reaches once the main looper
 * has drained: a logged channel callback and which test buttons are enabled. setUp starts
 * StandInServer and clears the shadow log before each test, so the log check only sees entries
 * written during this test.
 */
package com.galbevel.channel.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galbevel.channel.demo.Await.button;
import static com.galbevel.channel.demo.Await.logged;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ShadowLog.clear();
    }

    @Test
    public void startInitialisesChannelAndSetsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main thread, so the initialisation callback and the button
        // updates happen before the assertions; without this the log check could run too early.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("what:8 errorcode:0"));
        assertTrue(button(activity, "quadania_test_btn_switch").isEnabled());
        assertFalse(button(activity, "quadania_test_btn_center").isEnabled());
        assertFalse(button(activity, "quadania_test_btn_loadad").isEnabled());
        assertFalse(button(activity, "quadania_test_btn_showad").isEnabled());
    }
}
