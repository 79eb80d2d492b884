/*
 * Hands callers an IAccountHelper by returning the shared NewAccountHttpHelper instance.
 */
package com.priledor.core.httpServer;

import com.priledor.core.interfaces.IAccountHelper;

public class AccountHttpFactory {
    public static IAccountHelper createAccountHelper() {
        return NewAccountHttpHelper.getInstance();
    }
}
