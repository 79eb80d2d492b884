/*
 * Application class that only runs UnionApplication's startup, adding nothing.
 */
package com.quadania.ztgameframework;

import com.priledor.core.UnionApplication;

public class ZTApplication extends UnionApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
