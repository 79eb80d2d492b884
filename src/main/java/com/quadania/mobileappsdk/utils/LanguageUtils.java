/*
 * Resets the context's resource configuration to the JVM's default locale, so that later resource
 * lookups through this context use that locale.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {

    /** Applies the SDK's language (the device's) to the context's resources. */
    public static void updateLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.getDefault());
        // The configuration is changed in place and then pushed back with the current display
        // metrics, so that the new locale takes effect.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
