/*
 * Builds and sends a POST whose body is multipart form data: the builder's params become text
 * parts, and a map of files becomes octet-stream file parts. The public enqueue and execute send
 * no files. The static versions take a builder of any subtype plus a files map, so other builders
 * can reuse them. Both check connectivity first and the URL second, then build the Request in
 * multipart, which also applies the builder's tag and headers. Asynchronous sends go through the
 * shared client after the callback's onStart; synchronous ones copy the status, message, body text
 * and headers into a ZTSynResponse.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import com.quadania.mobileappsdk.http.okhttp3.MediaType;
import com.quadania.mobileappsdk.http.okhttp3.MultipartBody;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.RequestBody;
import com.quadania.mobileappsdk.http.okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Sends params as a multipart/form-data body.
 */
public class ZTPostFormBuilder extends ZTHttpRequestBuilder<ZTPostFormBuilder> {

    @Override
    public void enqueue(ZTAsynCallback asynCallback) {
        // The empty map is immutable and has no entries, so only the builder's text params make up
        // the body.
        enqueue(this, Collections.<String, File>emptyMap(), asynCallback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return execute(this, Collections.<String, File>emptyMap());
    }

    /** Offline or without a URL nothing is sent, as the other builders' enqueue does. */
    static void enqueue(ZTHttpRequestBuilder<?> b, Map<String, File> files, ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            asynCallback.onNotSent("网络异常，请求不再发出");
            return;
        }
        if (b.url == null || b.url.isEmpty()) {
            asynCallback.onNotSent("URL 为空");
            return;
        }
        // The stored url is replaced by the rebuilt one before the request is built, so the
        // builder keeps the rebuilt value afterwards.
        b.url = b.rebuildUrl(b.url);
        Request request = multipart(b, files);
        if (asynCallback != null) {
            // onStart receives the finished Request before it is queued, so it sees the final URL
            // and headers.
            asynCallback.onStart(request);
        }
        ZTHttpService.getHttpClient().newCall(request).enqueue(asynCallback);
    }

    /** Offline gives null, as the other builders' execute does. */
    static ZTSynResponse execute(ZTHttpRequestBuilder<?> b, Map<String, File> files) throws IOException {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            return null;
        }
        if (b.url == null || b.url.isEmpty()) {
            // ZTRequestUrlEmptyException is an IOException, so callers that catch IOException also
            // receive the empty-URL case.
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }
        Response response = ZTHttpService.getHttpClient().newCall(multipart(b, files)).execute();
        ZTSynResponse ztSynResponse = new ZTSynResponse();
        ztSynResponse.code = response.code();
        ztSynResponse.message = response.message();
        // string() reads the whole body into memory and consumes it, so the response body cannot
        // be read a second time.
        ztSynResponse.rawBody = response.body().string();
        ztSynResponse.resHeader = response.headers().toString();
        return ztSynResponse;
    }

    private static Request multipart(ZTHttpRequestBuilder<?> b, Map<String, File> files) {
        // FORM makes the body's content type multipart/form-data.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (b.params != null) {
            // Each param becomes a plain text part keyed by its name; a null params object adds no
            // text parts.
            for (Map.Entry<String, String> entry : b.params.getParams().entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // The file's own name is sent as the part's filename, and every file is typed
            // application/octet-stream whatever its content.
            body.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        // The URL must already be set here; both callers check it before calling.
        Request.Builder builder = new Request.Builder().url(b.url);
        if (b.tag != null) builder.tag(b.tag);
        if (b.headers != null) b.appendHeaders(builder, b.headers);
        // post() sets the method to POST with the assembled multipart body.
        return builder.post(body.build()).build();
    }
}
