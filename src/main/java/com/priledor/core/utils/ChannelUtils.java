package com.priledor.core.utils;

import android.content.Context;

import com.galbevel.channel.base.util.BaseUtil;

public class ChannelUtils {

    /** The channel the SDK is packaged for (config.union_channel), "" when unknown. */
    public static String getChannelSdk(Context context) {
        String channel = context == null ? null : BaseUtil.proValue(context, "config.union_channel");
        return channel == null ? "" : channel;
    }
}
