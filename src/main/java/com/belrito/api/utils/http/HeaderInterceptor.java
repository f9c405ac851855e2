package com.belrito.api.utils.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every body as JSON; node requests also carry the API version header the node asks for.
 */
public class HeaderInterceptor implements Interceptor {

    private boolean isCentralApi;

    public HeaderInterceptor(boolean isCentralApi) {
        this.isCentralApi = isCentralApi;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("Content-Type", "application/json");
        if (!isCentralApi) {
            builder.header("X-IOTA-API-Version", "1");
        }
        return chain.proceed(builder.build());
    }
}
