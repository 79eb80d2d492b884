/*
 * Declares the activity-result hook used for logout results, and a factory that returns a new
 * CallbackManagerImpl.
 */
package com.priledor.user_center.api;

import android.content.Intent;

public interface CallbackManager {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
