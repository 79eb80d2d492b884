/*
 * Events come from ObserverManager, once init registers this observer, or from payComplete. Each
 * event becomes a JSON text with a seconds timestamp, is stored, and triggers upload. upload and
 * uploaded are synchronized on the instance and share mUploading and mPending. A call made during
 * an upload only sets mPending, and the HTTP callback's call to uploaded then starts one more
 * round.
 */
package com.priledor.core.common.analysis;

import android.content.Context;

import com.priledor.core.common.bean.PayInfo;
import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.common.constants.Url;
import com.priledor.core.db.AnalysisEventDao;
import com.priledor.core.server.observer.EventMessage;
import com.priledor.core.server.observer.ObserverManager;
import com.priledor.core.utils.HttpUtil;
import com.priledor.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Records SDK events in AnalysisEventDao and uploads what is stored to the analytics route,
 * deleting the events the server accepted. One upload runs at a time; events recorded while it
 * waits go with the next one, so each event reaches the server once.
 */
public class AnalysisManager implements ObserverManager.Observer {

    private static AnalysisManager sInstance;
    private Context mContext;
    /**
     * True from posting until the HTTP callback runs uploaded.
     */
    private boolean mUploading;
    /**
     * Set when an upload is requested while one is running. Several such requests collapse into a
     * single follow-up.
     */
    private boolean mPending;

    public static synchronized AnalysisManager newInstance() {
        if (sInstance == null) {
            sInstance = new AnalysisManager();
        }
        return sInstance;
    }

    /** Starts recording the SDK's events. */
    public void init(Context context) {
        // Holds the application context, so the singleton does not keep an activity alive.
        mContext = context.getApplicationContext();
        ObserverManager.getInstance().register(this);
    }

    @Override
    public void onEvent(EventMessage message) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", message.getEvent());
            // Whole seconds since the epoch.
            event.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // A failed put drops the event instead of storing a partial one.
            return;
        }
        record(event.toString());
    }

    public void payComplete(PayInfo payInfo) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", "sdk_pay_complete");
            event.put("out_trade_no", payInfo.getOut_trade_no());
            event.put("total_charge", payInfo.getTotal_charge());
            event.put("pay_type", payInfo.getPay_type());
            event.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            return;
        }
        record(event.toString());
    }

    private void record(String data) {
        // Events recorded before init are discarded, not queued.
        if (mContext == null) {
            return;
        }
        AnalysisEventDao.getInstance(mContext).add(data);
        // Every recorded event triggers an upload attempt, so events are not batched over time.
        upload();
    }

    /** Posts every stored event; those the server accepts (ret 1) are deleted. */
    public synchronized void upload() {
        if (mUploading) {
            mPending = true;
            return;
        }
        // Only the ids in this snapshot are deleted on success. Events stored after it wait for
        // the next round.
        final Map<Long, String> events = AnalysisEventDao.getInstance(mContext).list();
        if (events.isEmpty()) {
            // With an empty store nothing is posted, and mUploading stays false.
            return;
        }
        JSONArray data = new JSONArray();
        for (String event : events.values()) {
            // Each event is added as a string, so the array holds JSON texts rather than nested
            // objects.
            data.put(event);
        }
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("data", data.toString());
        ServiceInfo.putSignAndExtraData(params);
        // Set just before posting, so every call until the callback only sets mPending.
        mUploading = true;
        HttpUtil.getInstance().post(Url.DATA_ANALYSIS_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w("analysis upload failed: " + e);
                uploaded();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Events are deleted only when the status is 200 and ret is 1. Any other
                    // answer leaves them stored for the next upload. A missing "ret" throws
                    // JSONException and counts as a refusal.
                    if (response.code() == 200 && new JSONObject(response.body().string()).getInt("ret") == 1) {
                        AnalysisEventDao.getInstance(mContext).delete(new ArrayList<Long>(events.keySet()));
                    }
                } catch (JSONException e) {
                    LogUtil.w("analysis upload answer unreadable");
                } finally {
                    // Runs even when reading the body throws, so mUploading is always cleared.
                    uploaded();
                }
            }
        });
    }

    /** Ends the running upload and sends what was recorded while it waited. */
    private synchronized void uploaded() {
        mUploading = false;
        if (mPending) {
            mPending = false;
            // Called while still holding the lock. The follow-up posts everything stored by then,
            // including the events that set mPending.
            upload();
        }
    }
}
