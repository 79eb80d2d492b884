package com.quadania.mobileappsdk.notchtools.core;

import android.app.Activity;
import android.view.Window;

/**
 * 刘海屏支持接口
 */
public interface INotchSupport {
    /**
     * 判断是否是刘海屏
     *
     * @param window 当前主窗口
     * @return true 是刘海屏/false 不是刘海屏
     */
    public boolean isNotchScreen(final Window window);

    /**
     * 获取状态栏高度
     *
     * @param window 当前主窗口
     */
    public int getStatusHeight(final Window window);

    /**
     * 获取刘海屏的高度
     *
     * @param window 当前主窗口
     */
    public int getNotchHeight(final Window window);

    /**
     * 全面屏使用状态栏
     *
     * @param activity 全屏的Activity
     */
    public void fullScreenUseStatus(Activity activity, OnNotchCallBack notchCallBack);

    /**
     * 全面屏隐藏状态栏
     *
     * @param activity 全屏的Activity
     */
    public void fullScreenDontUseStatus(Activity activity, OnNotchCallBack notchCallBack);

    /**
     * 横屏使用刘海区
     *
     * @param activity 全屏的Activity
     */
    public void fullScreenDontUseStatusForLandscape(Activity activity, OnNotchCallBack notchCallBack);

    /**
     * 竖屏使用刘海区
     *
     * @param activity 全屏的Activity
     */
    public void fullScreenDontUseStatusForPortrait(Activity activity, OnNotchCallBack notchCallBack);
}
