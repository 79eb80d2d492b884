package com.priledor.core.server.account;

public class VariableStatusCache {
    /** When the SDK started, in epoch seconds. */
    public static long SDK_INIT_TIME;
}
