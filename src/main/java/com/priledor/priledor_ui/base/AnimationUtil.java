/*
 * Builds a matched pair of vertical slide animations that move a view 64dp between a spot above
 * its resting place and the resting place itself. Both take 300 ms with ease-in-out timing, so
 * hiding with one retraces the path of showing with the other.
 */
package com.priledor.priledor_ui.base;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.priledor.core.utils.DimensionUtil;

public class AnimationUtil {

    public static TranslateAnimation getAnimationIn(Context mActivity) {
        // The view starts 64dp above its layout position (a negative y offset) and ends at 0, so
        // it drops down into place.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -DimensionUtil.dip2px(64f, mActivity), 0);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }

    public static TranslateAnimation getAnimationOut(Context mActivity) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DimensionUtil.dip2px(64f, mActivity));
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }
}
