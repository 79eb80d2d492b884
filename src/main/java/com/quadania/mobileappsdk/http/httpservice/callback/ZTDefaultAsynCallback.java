/*
 * Gives every ZTAsynCallback hook an empty body, so a caller overrides only the hooks it needs.
 * Its onStart records startTime for timing the request.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.CallSuper;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.Response;

public abstract class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {
    @Override
    @CallSuper
    public void onStart(Request request) {
        startTime = System.currentTimeMillis();

    }

    @Override
    @CallSuper
    public void onFinish(Request request, boolean isSuccess) {

    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean done) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    @CallSuper
    public void onServerFailure(int errorCode, String msg) {

    }

    @Override
    @CallSuper
    public void onNetFailure(Throwable throwable) {

    }

    @Override
    public void onSuccess(Response synResponse, T t) {

    }
}
