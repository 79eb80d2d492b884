/*
 * Builds and sends a GET request from the builder's url, params, tag and headers, either
 * asynchronously through a ZTAsynCallback or synchronously into a ZTSynResponse. appendParams
 * combines url and params into the request URL. In enqueue, offline and empty-URL cases go to
 * onNotSent and never reach OkHttp. Otherwise onStart runs before the call is queued on the shared
 * client. execute returns null when offline and throws ZTRequestUrlEmptyException for an empty
 * URL.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.OkHttpClient;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTGetBuilder extends ZTHttpRequestBuilder<ZTGetBuilder> {

    @Override
    public void enqueue(ZTAsynCallback asynCallback) {

        // The online check uses the Application given to ZTHttpService.initZtHttpClient.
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
        // The rewritten URL replaces the url field before appendParams adds params.
        url = rebuildUrl(url);

        Request.Builder builder = new Request.Builder();
        builder.url(appendParams(url, params));
        if (tag != null) builder.tag(tag);
        if (headers != null) appendHeaders(builder, headers);
        Request request = builder.get().build();

        // onStart runs on the calling thread before queuing, whatever isMainDo says.
        if (asynCallback != null) {
            asynCallback.onStart(request);
        }

        OkHttpClient client = ZTHttpService.getHttpClient();
        Call call = client.newCall(request);
        // The callback's onResponse or onFailure later runs on an OkHttp dispatcher thread and
        // posts its hooks to the main thread when isMainDo is set.
        call.enqueue(asynCallback);
    }


    @Override
    public ZTSynResponse execute() throws IOException {
        // Stays null when offline, so callers must check the result for null.
        ZTSynResponse ztSynResponse = null;
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) { // 不抛异常
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
        } else {
            if (TextUtils.isEmpty(url)) {
                throw new ZTRequestUrlEmptyException("url can not be null !");
            }

            // This path builds from url as stored, without rebuildUrl.
            Request.Builder builder = new Request.Builder();
            builder.url(appendParams(url, params));
            if (tag != null) builder.tag(tag);
            if (headers != null) appendHeaders(builder, headers);
            Request request = builder.get().build();

            OkHttpClient client = ZTHttpService.getHttpClient();
            Call call = client.newCall(request);
            // Blocks the calling thread; a transport IOException propagates to the caller.
            Response response = call.execute();

            ztSynResponse = new ZTSynResponse();
            ztSynResponse.code = response.code();
            ztSynResponse.message = response.message();
            // string() reads the whole body into memory and closes it, which releases the
            // connection.
            ztSynResponse.rawBody = response.body().string();
            // Headers.toString gives one "name: value" line per header.
            ztSynResponse.resHeader = response.headers().toString();
        }
        return ztSynResponse;
    }
}
