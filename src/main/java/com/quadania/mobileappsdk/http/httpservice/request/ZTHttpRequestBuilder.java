/*
 * Shared base of the request builders, typed on its own subclass T so chained setters return the
 * concrete builder. The setters only store values. Subclasses implement enqueue and execute and
 * use the protected helpers to turn url, params and headers into an OkHttp request.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.okhttp3.FormBody;
import com.quadania.mobileappsdk.http.okhttp3.HttpUrl;
import com.quadania.mobileappsdk.http.okhttp3.MediaType;
import com.quadania.mobileappsdk.http.okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * What every request builder holds, and the helpers that put it into an OkHttp request.
 */
public abstract class ZTHttpRequestBuilder<T extends ZTHttpRequestBuilder<T>> {

    protected String url;
    protected RequestParams params;
    protected Object tag;
    protected Map<String, String> headers;
    protected String postBody;
    protected MediaType mediaType;
    /**
     * Defaults to true; nothing in this class changes it.
     */
    protected boolean isMainDo = true;

    public abstract void enqueue(ZTAsynCallback asynCallback);

    public abstract ZTSynResponse execute() throws IOException;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(RequestParams params) {
        // Keeps a reference to the caller's object rather than merging, so a second call replaces
        // the first and later puts on it are still seen.
        this.params = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T postBody(String postBody) {
        this.postBody = postBody;
        return (T) this;
    }

    /** Trims the URL and gives it https when it names no scheme. */
    protected String rebuildUrl(String url) {
        // A null URL passes through as null.
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.contains("://") ? url : "https://" + url;
    }

    protected String appendParams(String url, RequestParams params) {
        if (params == null || params.getParams().isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for a URL that is not absolute http or
        // https, so rebuildUrl should run first.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // Keys and values are percent-encoded by HttpUrl and added in insertion order.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Unlike the URL variant, params must be non-null here.
     */
    protected void appendParams(FormBody.Builder builder, RequestParams params) {
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
    }

    protected void appendHeaders(Request.Builder builder, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header replaces any earlier value under the same name; headers must be non-null.
            builder.header(entry.getKey(), entry.getValue());
        }
    }
}
