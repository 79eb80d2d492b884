/*
 * Keeps one process-wide ShareUIDelegate that opens the share picker and sends the chosen platform
 * to MShareSDK. shareWithUI releases any earlier selector, builds a PopWrapSharePlatformSelector
 * anchored to the activity's decor view, and shows it. A click passes the chosen target's name,
 * the params and the type to doShare, then dismisses the picker.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * 分享代理类
 */

public final class ShareUIDelegate {
    /**
     * Only the latest selector is held. Each shareWithUI call releases the one before it, and
     * reset() releases this one.
     */
    private BaseSharePlatformSelector mPlatformSelector;

    /**
     * volatile together with the double check in getInstance lets threads see a fully built
     * instance without taking the lock after the first call.
     */
    private volatile static ShareUIDelegate instance;

    public static ShareUIDelegate getInstance() {
        if (instance == null) {
            synchronized (ShareUIDelegate.class) {
                if (instance == null) {
                    instance = new ShareUIDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * 弹出分享界面
     *
     * @param activity    the activity
     * @param shareParams the share params
     * @param type        the share type
     */
    public void shareWithUI(final Activity activity, final GAShareParams shareParams, final int type) {
        // Releasing the old selector dismisses its window first, so only one picker is up at a
        // time.
        reset();
        // No dismiss listener is passed, so closing the picker reports nothing back.
        mPlatformSelector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(), null,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final BaseSharePlatformSelector.ShareTarget item = (BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position);
                        MShareSDK.getInstance().doShare(activity, item.name , shareParams, type);
                        // mPlatformSelector is read when the click arrives, so it is the latest
                        // selector, or null after reset.
                        if (mPlatformSelector != null) {
                            mPlatformSelector.dismiss();
                        }
                    }
                });
        mPlatformSelector.show();
    }

    public void reset() {
        // Does nothing when no selector is held.
        if (mPlatformSelector != null) {
            mPlatformSelector.release();
            mPlatformSelector = null;
        }
    }
}
