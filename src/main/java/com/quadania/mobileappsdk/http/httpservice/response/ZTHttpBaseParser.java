package com.quadania.mobileappsdk.http.httpservice.response;

import com.quadania.mobileappsdk.http.okhttp3.Response;

/**
 * Turns a response into what the callback receives; null when it cannot.
 */
public abstract class ZTHttpBaseParser<T> {

    public abstract T parse(Response response);
}
