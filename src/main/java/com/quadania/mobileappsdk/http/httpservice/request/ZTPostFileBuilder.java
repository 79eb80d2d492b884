/*
 * Collects named files in insertion order and hands them, with this builder's url and params, to
 * the static enqueue and execute of ZTPostFormBuilder.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads files, with the params beside them, as one multipart/form-data body.
 */
public class ZTPostFileBuilder extends ZTHttpRequestBuilder<ZTPostFileBuilder> {

    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

    public ZTPostFileBuilder addFile(String name, File file) {
        // Reusing a name replaces the earlier file but keeps its original position in the map.
        mFiles.put(name, file);
        return this;
    }

    @Override
    public void enqueue(ZTAsynCallback asynCallback) {
        ZTPostFormBuilder.enqueue(this, mFiles, asynCallback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return ZTPostFormBuilder.execute(this, mFiles);
    }
}
