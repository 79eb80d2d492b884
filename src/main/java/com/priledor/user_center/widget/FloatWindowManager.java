/*
 * Binds FloatWindowService when constructed and wraps each public operation as a Call. A Call runs
 * on the binder at once when connected; otherwise it joins a pending list that onServiceConnected
 * replays in order and then clears. release unbinds only if the bind succeeded, and drops both the
 * binder and any pending calls.
 */
package com.priledor.user_center.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.priledor.core.common.bean.UnionUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds FloatWindowService and drives its binder. Calls made before the binding is up are kept
 * and applied, in order, once it is.
 */
public class FloatWindowManager {

    /**
     * One deferred operation on the service binder.
     */
    private interface Call {
        void run(FloatWindowService.FloatWindowBinder binder);
    }

    private final Context mContext;
    private FloatWindowService.FloatWindowBinder mBinder;
    private final List<Call> mPending = new ArrayList<Call>();
    /**
     * Result of bindService; when false no connection follows, and release skips unbindService.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored, so pending calls stay queued.
            if (!(service instanceof FloatWindowService.FloatWindowBinder)) {
                return;
            }
            mBinder = (FloatWindowService.FloatWindowBinder) service;
            // Replayed in the order queued, so setUserInfo followed by show reaches the service in
            // that order.
            for (Call call : mPending) {
                call.run(mBinder);
            }
            mPending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, calls queue again until onServiceConnected replays them.
            mBinder = null;
        }
    };

    public FloatWindowManager(Context context) {
        mContext = context;
        mBound = context.bindService(new Intent(context, FloatWindowService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * mBinder and mPending have no locking; ServiceConnection callbacks arrive on the main thread,
     * so calls made from the main thread stay consistent with them.
     */
    private void call(Call call) {
        if (mBinder != null) {
            call.run(mBinder);
        } else {
            mPending.add(call);
        }
    }

    public void show() {
        call(new Call() {
            @Override
            public void run(FloatWindowService.FloatWindowBinder binder) {
                binder.show();
            }
        });
    }

    public void hide() {
        call(new Call() {
            @Override
            public void run(FloatWindowService.FloatWindowBinder binder) {
                binder.hide();
            }
        });
    }

    public void setUserInfo(final UnionUserInfo userInfo) {
        call(new Call() {
            @Override
            public void run(FloatWindowService.FloatWindowBinder binder) {
                binder.setUserInfo(userInfo);
            }
        });
    }

    public void resetLoop(final int interval) {
        call(new Call() {
            @Override
            public void run(FloatWindowService.FloatWindowBinder binder) {
                binder.resetLoop(interval);
            }
        });
    }

    public void release() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        // After release no binding remains to replay anything, so later calls only queue.
        mBinder = null;
        mPending.clear();
    }
}
