package com.galbevel.channel.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.interfaces.UnionCallBack;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.StandInServer;

/**
 * A UnionCallBack that a test waits on, running the main looper while it waits.
 */
public class Await<T> implements UnionCallBack<T> {

    public volatile boolean done;
    public volatile T value;
    public volatile String failure;

    @Override
    public void onSuccess(T t) {
        value = t;
        done = true;
    }

    @Override
    public void onFailure(String msg) {
        failure = msg;
        done = true;
    }

    public Await<T> await() {
        until(new Condition() {
            @Override
            public boolean met() {
                return done;
            }
        });
        return this;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void until(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the stand-in server and the demo app, and waits for its init result (message 8). */
    public static MainActivity startDemo() throws Exception {
        StandInServer.start();
        ShadowLog.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> logged("what:8"));
        return activity;
    }

    /** Whether the demo's listener logged a line containing the text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("giant")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A demo button, looked up by name as MainActivity does. */
    public static View button(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The public params with the given pairs, signed as the SDK signs them. */
    public static Map<String, Object> signed(Object... pairs) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return ServiceInfo.putSignAndExtraData(params);
    }
}
