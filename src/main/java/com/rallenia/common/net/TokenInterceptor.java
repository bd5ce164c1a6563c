package com.rallenia.common.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The place for a token on each request; the app holds none, so requests pass on unchanged.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Passes the request on untouched and returns the response as received.
        return chain.proceed(chain.request());
    }
}
