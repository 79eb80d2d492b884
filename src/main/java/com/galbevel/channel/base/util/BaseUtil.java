/*
 * Loads key-value settings from Properties files in the app's assets, either the fixed
 * ztsdk_config.properties or a named file. proValue reads one key from the fixed file and loads it
 * again on every call.
 */
package com.galbevel.channel.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class BaseUtil {

    /**
     * A missing or unreadable asset is only printed, so the result is an empty Properties and not
     * null.
     */
    public static Properties getProperties(Context context) {
        Properties pro = new Properties();
        try (InputStream inputStream = context.getAssets().open( "ztsdk_config.properties" )) {
            pro.load( inputStream );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pro;
    }

    public static Properties getProperties(Context context, String fileName) {
        // Unlike the one-argument overload, an empty or null name returns null. A wrong but
        // non-empty name still yields an empty Properties.
        if (TextUtils.isEmpty( fileName )) {
            Log.e( "giant", "Properties file name is null,please check it." );
            return null;
        }
        Properties pro = new Properties();
        try (InputStream inputStream = context.getAssets().open( fileName )) {
            pro.load( inputStream );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pro;
    }

    public static String proValue(Context context, String key) {
        try {
            Properties properties = getProperties( context );
            if (properties == null) {
                Log.e( "giant", "Properties is null,please check it." );
                return null;
            }
            if (TextUtils.isEmpty( key )) {
                Log.e( "giant", "Properties key is null,please check it." );
                return null;
            }
            // An absent key gives null. Any exception during loading or casting is printed and
            // also gives null.
            return (String) properties.get( key );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
