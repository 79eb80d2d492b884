/*
 * Returns the whole response body as text, or null when reading it fails with an IOException.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import com.quadania.mobileappsdk.http.okhttp3.Response;

import java.io.IOException;

/** The body as text. */
public class ZTHttpStringParser extends ZTHttpBaseParser<String> {

    @Override
    public String parse(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
