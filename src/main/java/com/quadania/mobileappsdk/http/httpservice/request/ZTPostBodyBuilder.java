/*
 * Sends postBody as a raw request body, asynchronously through a ZTAsynCallback or synchronously
 * into a ZTSynResponse. The media type defaults to JSON with UTF-8 when none is set. params is not
 * used here; the body string is the whole payload. Both paths need a non-empty url and a non-empty
 * postBody. enqueue reports a missing one through onNotSent and execute throws
 * ZTRequestUrlEmptyException. execute returns null when offline.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.MediaType;
import com.quadania.mobileappsdk.http.okhttp3.OkHttpClient;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.RequestBody;
import com.quadania.mobileappsdk.http.okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTPostBodyBuilder extends ZTHttpRequestBuilder<ZTPostBodyBuilder> {

    /**
     * Parsed once when the class loads; used whenever mediaType was left null.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void enqueue(ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
            asynCallback.onNotSent("网络异常，请求不再发出");
            return;
        }
        // An empty postBody is rejected together with an empty URL, under the same message.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
            GiantSDKLog.getInstance().e("URL 为空");
            asynCallback.onNotSent("URL 为空");
            return;
        }
        // The rewritten URL is stored back into the url field and sent as it is, with no params
        // appended.
        url = rebuildUrl(url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) builder.tag(tag);
        if (headers != null) appendHeaders(builder, headers);
        // The default is written back into the mediaType field, so later sends from this builder
        // also use JSON.
        if (null == mediaType) mediaType = JSON;
        // The string is encoded in the media type's charset, UTF-8 for the default; for example,
        // postBody {"id":1} goes out as 8 bytes.
        RequestBody body = RequestBody.create(mediaType, postBody);
        Request request = builder.post(body).build();

        // onStart gets the built request on the calling thread before the call is queued.
        if (asynCallback != null) {
            asynCallback.onStart(request);
        }

        OkHttpClient client = ZTHttpService.getHttpClient();
        Call call = client.newCall(request);
        call.enqueue(asynCallback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // A null result means offline; that case throws nothing.
        ZTSynResponse ztSynResponse = null;
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
        } else {
            // Same non-empty checks as in enqueue, but a failure throws instead of calling back.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
                throw new ZTRequestUrlEmptyException("url can not be null !");
            }

            Request.Builder builder = new Request.Builder();
            // url is used as stored, without rebuildUrl.
            builder.url(url);
            if (tag != null) builder.tag(tag);
            if (headers != null) appendHeaders(builder, headers);
            if (null == mediaType) mediaType = JSON;
            RequestBody body = RequestBody.create(mediaType, postBody);
            Request request = builder.post(body).build();


            OkHttpClient client = ZTHttpService.getHttpClient();
            Call call = client.newCall(request);
            // Blocks until the response arrives; a transport IOException propagates.
            Response response = call.execute();

            ztSynResponse = new ZTSynResponse();
            ztSynResponse.code = response.code();
            ztSynResponse.message = response.message();
            // string() reads and closes the body, releasing the connection.
            ztSynResponse.rawBody = response.body().string();
            ztSynResponse.resHeader = response.headers().toString();

        }
        return ztSynResponse;
    }
}
