/*
 * OkHttp interceptor that reroutes requests by host. A static map, filled through put, links a
 * domain to a replacement IP or domain. Each request's host is looked up in it.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import com.quadania.mobileappsdk.http.okhttp3.HttpUrl;
import com.quadania.mobileappsdk.http.okhttp3.Interceptor;
import com.quadania.mobileappsdk.http.okhttp3.Request;
import com.quadania.mobileappsdk.http.okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends a request for a domain to the IP or backup domain put for it; others go unchanged.
 */
public class ChangeIpDomainIntercepter implements Interceptor {

    /**
     * Static and concurrent, so put may run on any thread while requests are in flight; every
     * interceptor instance shares the map.
     */
    private static final Map<String, String> HOSTS = new ConcurrentHashMap<String, String>();

    public static void put(String domain, String ipOrDomain) {
        HOSTS.put(domain, ipOrDomain);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String target = HOSTS.get(request.url().host());
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().host(target).build();
        // Only the host changes; scheme, port, path and query stay. The Host header keeps the
        // original name: a request to A mapped to B goes to B with "Host: A".
        return chain.proceed(request.newBuilder().url(url).header("Host", request.url().host()).build());
    }
}
