/*
 * Retrofit converter factory that hands both response and request body conversion to one Gson
 * converter factory with default settings.
 */
package com.rallenia.common.net.cover;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads and writes bodies as JSON with Gson.
 */
public class GsonConverterCommomFactory extends Converter.Factory {

    /**
     * Created once per instance and shared by every converter this factory returns.
     */
    private final GsonConverterFactory mFactory = GsonConverterFactory.create();

    public static GsonConverterCommomFactory create() {
        return new GsonConverterCommomFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson builds a reader for the requested type from its type adapters, so each response
        // body maps onto that type's fields.
        return mFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return mFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
