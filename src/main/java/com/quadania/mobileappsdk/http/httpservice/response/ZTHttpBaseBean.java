/*
 * Common fields for response beans: an error code and message, the raw body text and headers.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import java.util.Map;

public class ZTHttpBaseBean {
    public int errorCode;
    public String errorMsg;
    public String rawResponse;
    public Map<String, Object> rawHeaders;
}
