/*
 * Sends a GET whose response body is wrapped in ZTWrapProgressResponseBody, which is given the
 * callback for download progress. The request is built the same way as in ZTGetBuilder, from url,
 * params, tag and headers. The call goes through a client derived from the shared one with one
 * extra interceptor, made for each request.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressResponseBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.Interceptor;
import com.quadania.mobileappsdk.http.okhttp3.OkHttpClient;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

public class ZTDownloadBuilder extends ZTHttpRequestBuilder<ZTDownloadBuilder> {
    @Override
    public void enqueue(ZTAsynCallback asynCallback) {

        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        } else if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
        } else {
            // The rewritten URL is stored back into the url field before appendParams adds params.
            url = rebuildUrl(url);

            Request.Builder builder = new Request.Builder();
            builder.url(appendParams(url, params));
            if (tag != null) builder.tag(tag);
            if (headers != null) appendHeaders(builder, headers);
            Request request = builder.get().build();

            if (asynCallback != null) {
                // onStart runs on the calling thread before the call is queued, whatever isMainDo
                // says.
                asynCallback.onStart(request);
            }

            OkHttpClient client = ZTHttpService.getHttpClient();
            // Made for each request so it captures this asynCallback; it replaces only the body of
            // the response the chain returned and keeps status and headers.
            Interceptor progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ZTWrapProgressResponseBody(originalResponse.body(), asynCallback))
                            .build();
                }
            };
            // newBuilder shares the shared client's connection pool and dispatcher, so connections
            // are reused and cancelByTag still sees this call.
            Call call = client.newBuilder().addInterceptor(progressInterceptor).build()
                    .newCall(request);
            call.enqueue(asynCallback);
        }
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }
}
