/*
 * Adapts OkHttp's Callback to abstract hooks for start, progress, success, server failure, net
 * failure and finish. The constructor reads the subclass's generic argument to choose a bean
 * parser, and falls back to a string parser when that fails. onFailure, onNotSent and onResponse
 * run their hooks either directly on the calling thread or through ZTHandler.getMain(), as
 * isMainDo says. Each branch ends with onFinish, so a caller gets one final call with the outcome.
 * onStart is not called here; the request builders call it before queuing.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.Callback;
import com.quadania.mobileappsdk.http.okhttp3.Headers;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * T must extend ZTHttpBaseBean because the string branch of onResponse creates a plain
 * ZTHttpBaseBean and casts it to T.
 */
public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {
    /**
     * Non-null only when a generic argument was read; it selects both the parser and which branch
     * of onResponse runs.
     */
    private Type mClassType;
    /**
     * Set by subclasses such as ZTDefaultAsynCallback.onStart; not read in this class.
     */
    protected long startTime;
    protected boolean isMainDo = true; //是否执行在主线程：默认true
    /**
     * A ZTHttpBeanParser when mClassType was found, otherwise a ZTHttpStringParser whose parse
     * result is cast to String.
     */
    private ZTHttpBaseParser mZtHttpBaseParser;

    /**
     * For an anonymous new ZTDefaultAsynCallback<UserBean>(){}, getGenericSuperclass is
     * ZTDefaultAsynCallback<UserBean> and argument 0 is UserBean; a subclass without a type
     * argument gives a plain Class, the cast throws, and the catch picks string parsing.
     */
    public ZTAsynCallback() {
        try {
            // 取子类声明的泛型类型，失败时按字符串解析
            mClassType = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mZtHttpBaseParser = new ZTHttpBeanParser(mClassType);
        } catch (Throwable t) {
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }

    public boolean isMainDo() {
        return isMainDo;
    }

    public void setMainDo(boolean mainDo) {
        this.isMainDo = mainDo;
    }

    public abstract void onStart(Request request);// 网络请求开始前调用的方法

    /**
     * 回调此方法表示网络请求已经结束,无论是失败,还是成功,最后都必须回调此方法
     *
     * @param request 原始的请求
     */
    public abstract void onFinish(Request request, boolean isSuccess);

    /**
     * 文件上传下载进度回调
     *
     * @param currentBytes 当前进度
     * @param totalBytes   总进度
     * @param done         是否结束
     */
    public abstract void onProgress(long currentBytes, long totalBytes, boolean done);

    public abstract void onSuccess(T t);// 网络请求成功时响应

    public abstract void onSuccess(Response synResponse, T t);// 网络请求成功时响应

    /**
     * 服务器请求错误
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public abstract void onServerFailure(int errorCode, String msg);

    /**
     * 客户端请求错误
     *
     * @param exc 错误内容
     */
    public abstract void onNetFailure(Throwable exc);

    /**
     * OkHttp calls this for transport errors and for cancelled calls; final, so subclasses handle
     * only the hooks.
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {
        if (isMainDo) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onNetFailure(e);
                    onFinish(call.request(), false);
                }
            });
        } else {
            onNetFailure(e);
            onFinish(call.request(), false);
        }
    }

    /**
     * A request that a builder did not send (offline, or nothing to send): reported as a net
     * failure, and onFinish gets no request.
     */
    public final void onNotSent(String msg) {
        // Wrapping msg in an IOException lets onNetFailure treat offline and empty-URL cases the
        // same way as transport errors.
        final IOException e = new IOException(msg);
        Runnable hooks = new Runnable() {
            @Override
            public void run() {
                onNetFailure(e);
                onFinish(null, false);
            }
        };
        if (isMainDo) {
            ZTHandler.getMain().execute(hooks);
        } else {
            hooks.run();
        }
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        if (mClassType != null && !response.isSuccessful()) {   //有泛型类型且 HTTP 状态非成功
            // The body is not read, so it is closed to give the connection back.
            response.close();
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        // code and message come from the status line, so they stay readable after
                        // the body was closed.
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), false);
                    }
                });
            } else {
                onServerFailure(response.code(), response.message());
                onFinish(call.request(), false);
            }
        } else {
            final T t;
            // With a bean type, only a successful HTTP status reaches here, and the bean parser
            // reads the body.
            if (mClassType != null) {
                t = (T) mZtHttpBaseParser.parse(response);
            } else {
                // Without a bean type, every HTTP status reaches here: a 404 with body "not found"
                // becomes a bean with errorCode 404 and rawResponse "not found", delivered through
                // onSuccess, not onServerFailure.
                String rawData = (String) mZtHttpBaseParser.parse(response);
                t = (T) new ZTHttpBaseBean();
                t.errorCode = response.code();
                t.errorMsg = response.message();
                t.rawResponse = rawData;

                // The map holds one entry per header name; for a repeated name, put keeps only the
                // last value.
                Map<String, Object> mapHeader = new HashMap<>();
                Headers responseHeaders = response.headers();
                if (responseHeaders != null && responseHeaders.size() > 0) {
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        mapHeader.put(responseHeaders.name(i), responseHeaders.value(i));
                    }
                }
                t.rawHeaders = mapHeader;
            }

            // t can be null only from the bean parser, since the string branch always builds a
            // bean.
            if (t != null) {
                if (isMainDo) {
                    ZTHandler.getMain().execute(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(t);
                            // Both onSuccess forms run on every success, the bean-only one first,
                            // then the one that also gets the Response.
                            onSuccess(response, t);
                            onFinish(call.request(), true);
                        }
                    });
                } else {
                    onSuccess(t);
                    onSuccess(response, t);
                    onFinish(call.request(), true);
                }
            } else {      //解析结果为空
                // A null parse result is reported through onServerFailure with the HTTP code and
                // message, and onFinish reports failure.
                if (isMainDo) {
                    ZTHandler.getMain().execute(new Runnable() {
                        @Override
                        public void run() {
                            onServerFailure(response.code(), response.message());
                            onFinish(call.request(), false);
                        }
                    });

                } else {
                    onServerFailure(response.code(), response.message());
                    onFinish(call.request(), false);
                }


            }
        }

    }
}
