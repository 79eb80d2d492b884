/*
 * Turns a WXCALLBACK broadcast into a callback on the platform looked up as MPlatformWX, whichever
 * subclass registered the receiver. CODE 0 reports success with the JSONDATA extra, -1 a cancel
 * and -2 an error; -2 is also the default when CODE is absent, and other codes are dropped.
 */
package com.evvenia.gup.sharesdk.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;

public class WXCBBroadcastReceiver extends BroadcastReceiver {

    private static final String JSONDATA = "JSONDATA";
    private static final String CODE = "CODE";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("WXCALLBACK".equals(intent.getAction())) {
                String response = intent.getStringExtra(JSONDATA);
                int result = intent.getIntExtra(CODE, -2);

                // Lookup is by the fixed name MPlatformWX; any exception here or in the callbacks
                // is caught and printed below.
                MPlatform mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");

                if (result == 0) {
                    mPlatform.sendSuccessMsg(response);
                } else if (-1 == result) {
                    mPlatform.sendCancelMsg();
                } else if (-2 == result) {
                    mPlatform.sendErrorMsg(result, response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
