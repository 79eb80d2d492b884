/*
 * Thrown when a request has no URL; it is an IOException, so I/O catch blocks catch it.
 */
package com.quadania.mobileappsdk.http.httpservice.utils;

import java.io.IOException;

public class ZTRequestUrlEmptyException extends IOException {
    public ZTRequestUrlEmptyException(String message) {
        super(message);
    }
}
