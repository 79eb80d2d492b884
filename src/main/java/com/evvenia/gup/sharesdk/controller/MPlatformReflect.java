/*
 * Builds the platform map lazily, on the first getMPlatform or getPlatformList call. It reads the
 * comma-separated "platforms" key, tries each name as a class first in the wx package and then in
 * the qq package, and keeps those that load, in listed order. Each kept platform gets an
 * MPlatformValue over the same Properties. IZTLibBase must be initialised before that first call,
 * because its context loads the config.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;

import com.galbevel.channel.base.util.BaseUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Creates, once, the platforms listed in the sharesdk_platforms.properties asset, by class name.
 */
public class MPlatformReflect {

    private static final String CONFIG = "sharesdk_platforms.properties";
    private static final String[] PACKAGES = {"com.evvenia.gup.sharesdk.wx.", "com.evvenia.gup.sharesdk.qq."};
    /**
     * Null until first use. After that it is never rebuilt, so config changes take effect only in
     * a new process.
     */
    private static Map<String, MPlatform> sPlatforms;

    private static synchronized Map<String, MPlatform> platforms() {
        if (sPlatforms == null) {
            sPlatforms = new LinkedHashMap<String, MPlatform>();
            Context context = IZTLibBase.getInstance().getContext();
            Properties config = BaseUtil.getProperties(context, CONFIG);
            // "WX, QQ" yields WX and QQ after trimming. A missing or empty key splits to one empty
            // name, which fails to load and is skipped. A name listed twice replaces the earlier
            // instance.
            for (String name : config.getProperty("platforms", "").split(",")) {
                MPlatform platform = create(name.trim());
                if (platform != null) {
                    platform.setmPlatformValue(new MPlatformValue(name.trim(), config));
                    sPlatforms.put(name.trim(), platform);
                }
            }
        }
        return sPlatforms;
    }

    private static MPlatform create(String name) {
        for (String pkg : PACKAGES) {
            try {
                // Any failure here moves on to the next package: a missing class, no usable no-arg
                // constructor, or a class that is not an MPlatform. The first package that loads
                // the name wins.
                return (MPlatform) Class.forName(pkg + name).newInstance();
            } catch (Exception e) {
                // not in this package
            }
        }
        return null;
    }

    public static MPlatform getMPlatform(String name) {
        return platforms().get(name);
    }

    public static MPlatform[] getPlatformList() {
        // A fresh array, in configuration order.
        return platforms().values().toArray(new MPlatform[0]);
    }
}
