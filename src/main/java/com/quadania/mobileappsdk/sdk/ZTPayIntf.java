package com.quadania.mobileappsdk.sdk;

public interface ZTPayIntf {

    void payStart();

    /** 0 once the game order exists. */
    void payEnd(int code);
}
