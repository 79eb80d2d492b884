/*
 * Wraps a response body so each read of its source reports the running byte count to the callback.
 * contentType and contentLength pass straight through to the wrapped body.
 */
package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.okhttp3.MediaType;
import com.quadania.mobileappsdk.http.okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports each read of the body to the callback's onProgress; done when the body is exhausted.
 */
public class ZTWrapProgressResponseBody extends ResponseBody {

    private final ResponseBody mBody;
    private final ZTAsynCallback mCallback;
    private BufferedSource mSource;

    public ZTWrapProgressResponseBody(ResponseBody body, ZTAsynCallback callback) {
        mBody = body;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so the running count in read covers the whole body across calls.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A -1 end-of-stream result adds nothing to the count.
                    read += n == -1 ? 0 : n;
                    if (mCallback != null) {
                        // A 1000-byte body read as 600 then 400 reports (600,1000,false),
                        // (1000,1000,false), then (1000,1000,true) on the -1 read. The total is -1
                        // when the length is unknown.
                        mCallback.onProgress(read, contentLength(), n == -1);
                    }
                    return n;
                }
            });
        }
        return mSource;
    }
}
