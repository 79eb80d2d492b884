package com.quadania.mobileappsdk.notchtools.core;

/** Told of the notch once the window's insets are known. */
public interface OnNotchCallBack {
}
