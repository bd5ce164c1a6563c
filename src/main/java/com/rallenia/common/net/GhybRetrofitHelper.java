/*
 * Builds one shared OkHttp client and Retrofit instance, created lazily through getInstance with
 * double-checked locking. The constructor fixes BASE_URL to the production address, adds
 * TokenInterceptor and then a logging interceptor, and registers a custom Gson converter and the
 * RxJava2 call adapter so service interfaces can return Rx types.
 */
package com.rallenia.common.net;

import android.util.Log;

import com.rallenia.common.net.cover.GsonConverterCommomFactory;
import com.rallenia.common.util.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class GhybRetrofitHelper {
    private static final String TAG = "RemoteHelper";

    private final String TEST_SERVER = "http://203.0.113.10/";

    private final String PRODUCT_SERVER = "http://api.product.example/";

    public final String BASE_URL;

    /**
     * volatile makes the fully built instance visible to other threads under double-checked
     * locking, so no thread sees a half-constructed helper.
     */
    private static volatile GhybRetrofitHelper sInstance;

    private Retrofit mRetrofit;

    private OkHttpClient mOkHttpClient;


    private GhybRetrofitHelper() {
        BASE_URL = PRODUCT_SERVER;
        LogUtils.e(TAG, "BuildConfig.DEBUG :false");
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BASIC logs only request and response lines, not headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // create httpClient
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(15L, TimeUnit.SECONDS)
                //重连
                .retryOnConnectionFailure(false)
                .build();
        // create retrofit
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterCommomFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    public static GhybRetrofitHelper getInstance() {
        if (sInstance == null) {
            synchronized (GhybRetrofitHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (sInstance == null) {
                    sInstance = new GhybRetrofitHelper();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            // Uses the outer class's TAG, so HTTP log lines appear under the same tag as the
            // helper.
            Log.d(TAG, message);
        }
    }

}
