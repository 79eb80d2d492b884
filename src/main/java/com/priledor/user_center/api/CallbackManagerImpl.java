/*
 * Routes activity results by request code. registerCallback maps a code to a Callback, and
 * onActivityResult calls the one registered for it while ignoring unknown codes. Registering the
 * same code again replaces the earlier callback.
 */
package com.priledor.user_center.api;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an activity result to the callback registered for its request code.
 */
public class CallbackManagerImpl implements CallbackManager {

    public enum RequestCodeOffset {
        Logout(0);

        /**
         * Request codes are BASE plus an offset, so Logout's is 0xface + 0 = 64206.
         */
        private static final int BASE = 0xface;
        private final int mOffset;

        RequestCodeOffset(int offset) {
            mOffset = offset;
        }

        public int toRequestCode() {
            return BASE + mOffset;
        }
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

    public void registerCallback(int requestCode, Callback callback) {
        mCallbacks.put(requestCode, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = mCallbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
