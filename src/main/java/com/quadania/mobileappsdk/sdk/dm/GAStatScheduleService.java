/*
 * Runs a background collection step when started with ACTION. IntentService delivers each start
 * intent to onHandleIntent on a worker thread, one at a time. The call there passes the base
 * context, the user info game_id and the platform as a string to
 * ZTBaseUtils.competitiveComparison.
 */
package com.quadania.mobileappsdk.sdk.dm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;

/**
 * 定时采集服务
 */
public class GAStatScheduleService extends IntentService {

    public static final String ACTION = "com.quadania.giant.scheduleService";

    public GAStatScheduleService(String name) {
        super(name);
    }

    /**
     * Android uses this no-argument constructor when it creates the service from the manifest; the
     * name only labels the worker thread.
     */
    public GAStatScheduleService() {
        super("stat_schedule_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one whose action is empty or differs from ACTION, does nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())
                && ACTION.equals(intent.getAction())) {

            ZTBaseUtils.competitiveComparison(getBaseContext(), IZTLibBase.getUserInfo().get("game_id"), IZTLibBase.getInstance().getPlatform() + "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
