package com.quadania.mobileappsdk.http.httpservice.response;

/** The answer of a synchronous execute(). */
public class ZTSynResponse {
    public int code;
    public String message;
    public String rawBody;
    public String resHeader;
}
