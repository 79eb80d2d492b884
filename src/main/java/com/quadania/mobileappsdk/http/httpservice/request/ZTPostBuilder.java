/*
 * Sends params as a URL-encoded form POST, asynchronously through a ZTAsynCallback or
 * synchronously into a ZTSynResponse. When params is null an empty form is still posted. enqueue
 * copies the builder's isMainDo onto the callback before onStart, so the builder decides which
 * thread runs the result hooks. When offline, enqueue calls onNotSent and execute returns null. An
 * empty URL goes to onNotSent in enqueue and throws ZTRequestUrlEmptyException in execute.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.FormBody;
import com.quadania.mobileappsdk.http.okhttp3.OkHttpClient;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTPostBuilder extends ZTHttpRequestBuilder<ZTPostBuilder> {
    @Override
    public void enqueue(ZTAsynCallback asynCallback) {

        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
            asynCallback.onNotSent("网络异常，请求不再发出");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            asynCallback.onNotSent("URL 为空");
            return;
        }
        // The rewritten URL is stored back into the url field; params go into the body, not the
        // URL.
        url = rebuildUrl(url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) builder.tag(tag);
        if (headers != null) appendHeaders(builder, headers);

        // FormBody sends with content type application/x-www-form-urlencoded; with params null, no
        // pairs are added and the body is empty.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            appendParams(formBuilder, params);
        }
        Request request = builder.post(formBuilder.build()).build();

        if (asynCallback != null) {
            // Overwrites any value set on the callback itself, so the builder's isMainDo decides
            // the thread.
            asynCallback.setMainDo(isMainDo);
            // onStart then runs on the calling thread before the call is queued.
            asynCallback.onStart(request);
        }

        OkHttpClient client = ZTHttpService.getHttpClient();
        Call call = client.newCall(request);
        call.enqueue(asynCallback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // A null result means offline.
        ZTSynResponse ztSynResponse = null;
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
        } else {
            if (TextUtils.isEmpty(url)) {
                throw new ZTRequestUrlEmptyException("url can not be null !");
            }

            Request.Builder builder = new Request.Builder();
            // url goes in as stored, without rebuildUrl.
            builder.url(url);
            if (tag != null) builder.tag(tag);

            if (headers != null) appendHeaders(builder, headers);

            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                appendParams(formBuilder, params);
            }
            Request request = builder.post(formBuilder.build()).build();

            OkHttpClient client = ZTHttpService.getHttpClient();
            Call call = client.newCall(request);
            // Blocks the calling thread; a transport IOException propagates.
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
