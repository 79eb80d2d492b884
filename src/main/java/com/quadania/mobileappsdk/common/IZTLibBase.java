/*
 * Creates and holds the game-facing SDK object. newInstance reads the class name under
 * "channel.class" from the config, creates it by reflection and keeps it in the static sInstance.
 * The static user info and pay info are shared by every instance. Call newInstance first, because
 * it supplies mActivity. Call initQuadaNia next: it sets the game listener, the order listener,
 * the HTTP client and the stat service, which payQuadaNia and sendMessage rely on. Results reach
 * the game through sendMessage, which posts each one to the main thread.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galbevel.channel.base.util.BaseUtil;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sdk.QuadaNia3;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.ZTPayIntf;
import com.quadania.mobileappsdk.sdk.dm.GAStatScheduleService;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Facade the game calls. The channel subclass named by "channel.class" in ztsdk_config.properties
 * is created by newInstance; results reach the game's IZTListener by message code.
 */
public abstract class IZTLibBase {

    /** Key of ztsdk_config.properties that names the channel class. */
    private static final String CHANNEL_CLASS = "channel.class";

    /**
     * Replaced on every newInstance call, and null until the first one, so getInstance returns
     * null before it.
     */
    private static IZTLibBase sInstance;
    /**
     * Static and created once, so values stored by init and login outlive a later newInstance
     * call.
     */
    private static final ZTUserInfo sUserInfo = new ZTUserInfo();
    /**
     * The last object passed to payQuadaNia; null until the first payment.
     */
    private static ZTPayInfo sPayInfo;

    protected Activity mActivity;
    protected QuadaNiaListener mGameListener;
    private IZTListener mListener;
    /**
     * Set by payQuadaNia and cleared only by clearPaying; payEnd leaves it as it is.
     */
    private boolean mPaying;
    /**
     * Bound to the main looper, so sendMessage may be called from any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static IZTLibBase newInstance(Activity activity) {
        String className = BaseUtil.proValue(activity, CHANNEL_CLASS);
        try {
            // A missing class, a class with no accessible no-arg constructor or a class that is
            // not an IZTLibBase subclass all end in this catch and surface as
            // IllegalStateException.
            sInstance = (IZTLibBase) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("channel class not found: " + className, e);
        }
        // Assigned only after construction, so a subclass constructor still sees a null mActivity.
        sInstance.mActivity = activity;
        return sInstance;
    }

    public static IZTLibBase getInstance() {
        return sInstance;
    }

    public static ZTUserInfo getUserInfo() {
        return sUserInfo;
    }

    public static ZTPayInfo getPayInfo() {
        return sPayInfo;
    }

    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
        mListener = listener;
        // Keys are stored with their "config." prefix, e.g. "config.promoter_id" stays under that
        // exact key, and none of them can overwrite "game_id".
        sUserInfo.set("game_id", gameId);
        Properties config = BaseUtil.getProperties(mActivity);
        for (String key : config.stringPropertyNames()) {
            if (key.startsWith("config.")) {
                sUserInfo.set(key, config.getProperty(key));
            }
        }
        // payQuadaNia calls through this field, so it needs initQuadaNia to have run first.
        mGameListener = new QuadaNia3();
        ZTHttpService.initZtHttpClient(null, mActivity.getApplication());
        Intent stat = new Intent(mActivity, GAStatScheduleService.class);
        stat.setAction(GAStatScheduleService.ACTION);
        mActivity.startService(stat);
    }

    /**
     * Delivers the message to the game's listener on the main thread; the JSON is never null.
     */
    public void sendMessage(final int what, final ZTMessage msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // mListener, errcode and the JSON are all read when the task runs, not when it
                    // is posted, so changes made in between are what the game sees.
                    mListener.onFinished(what, msg.errcode, msg.toJson());
                }
            }
        });
    }

    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
        sUserInfo.set("zoneId", zoneId);
        sUserInfo.set("zoneName", zoneName);
    }

    public void loginOkQuadaNia(String charId, String charName, String level, String zoneId, String zoneName) {
        sUserInfo.set("charid", charId);
        sUserInfo.set("charname", charName);
        sUserInfo.set("level", level);
        sUserInfo.set("zoneId", zoneId);
        sUserInfo.set("zoneName", zoneName);
    }

    public boolean isLogined() {
        // Nothing in this class sets "accid", so this stays false until other code stores a
        // non-empty value under it.
        return !TextUtils.isEmpty(sUserInfo.get("accid"));
    }

    /**
     * Fills what the game does not set, keeps the info for getPayInfo() and creates the game
     * order; the order's payEnd(0) hands on to the channel through postPayQuadaNia().
     */
    public void payQuadaNia(ZTPayInfo payInfo) {
        // These six setters overwrite anything the game put in the same fields; openid and account
        // may be null before login or before an account is saved.
        payInfo.setAdapter(getAdapter());
        payInfo.setChannelId(String.valueOf(getPlatform()));
        payInfo.setGameId(sUserInfo.get("game_id"));
        payInfo.setOpenid(sUserInfo.get("accid"));
        payInfo.setAccount(ZTSharedPrefs.getString(mActivity, "account"));
        payInfo.setServerName(sUserInfo.get("zoneName"));
        // Stored before the order starts, so code running during the order can read it through
        // getPayInfo.
        sPayInfo = payInfo;
        mPaying = true;
        mGameListener.payQuadaNia(mActivity, payInfo, this, new ZTPayIntf() {
            @Override
            public void payStart() {
            }

            @Override
            public void payEnd(int code) {
                // Only code 0 reaches the channel. Any other code does nothing here, and mPaying
                // stays true.
                if (code == 0) {
                    postPayQuadaNia();
                }
            }
        });
    }

    /**
     * No-op hook for a channel subclass to start its own payment once the game order succeeds.
     */
    protected void postPayQuadaNia() {
    }

    public boolean isPaying() {
        return mPaying;
    }

    public void clearPaying() {
        mPaying = false;
    }

    public void quitQuadaNia() {
        // Message code 4, with errcode 0 and an empty JSON object.
        sendMessage(4, new ZTMessage());
    }

    public boolean isHasQuitDialog() {
        return false;
    }

    public boolean isHasSwitchAccountQuadaNia() {
        return false;
    }

    public void switchAccountQuadaNia() {
    }

    public boolean isHasCenterQuadaNia() {
        return false;
    }

    public void enterCenterQuadaNia() {
    }

    public int getPlatform() {
        return 0;
    }

    public String getAdapter() {
        return "";
    }

    /**
     * Calls the channel's public method of that name (with the argument, or without one) and
     * returns its result; null when the channel has no such method.
     */
    public Object callFunction(String name, Object arg) {
        // getMethods covers inherited public methods too, so base-class methods such as getAdapter
        // also match. callFunction("getAdapter", null) finds the zero-argument method and returns
        // "" unless a subclass overrides it.
        for (Method method : getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterTypes().length > 1) {
                continue;
            }
            try {
                // A one-parameter method receives arg even when it is null. A type mismatch throws
                // inside invoke and lands in the catch below.
                return method.getParameterTypes().length == 0 ? method.invoke(this) : method.invoke(this, arg);
            } catch (Exception e) {
                ZTGiantCommonUtils.ZTLog.e("callFunction", name + " failed: " + e);
                return null;
            }
        }
        ZTGiantCommonUtils.ZTLog.d("callFunction", "no channel method " + name);
        return null;
    }

    public Context getContext() {
        return mActivity;
    }

    public Handler getBaseHandler() {
        return mHandler;
    }

    public void onStartQuadaNia() {
    }

    public void onResumeQuadaNia() {
    }

    public void onPauseQuadaNia() {
    }

    public void onStopQuadaNia() {
    }

    public void onRestartQuadaNia() {
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
    }

    public void destroyQuadaNia() {
    }
}
