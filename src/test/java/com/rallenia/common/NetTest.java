/*
 * Runs requests through the shared Retrofit instance from GhybRetrofitHelper against a
 * MockWebServer on this machine. The tests check the client's interceptor order, JSON decoding
 * into a map, and the NetErrorException code that each kind of failure is turned into. Each test
 * starts its own server, while the helper's Retrofit and client come from its single instance.
 * failureOf subscribes an ApiSubscriber and hands back whatever onFail received.
 */
package com.rallenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallenia.common.net.ApiSubscriber;
import com.rallenia.common.net.GhybRetrofitHelper;
import com.rallenia.common.net.TokenInterceptor;
import com.rallenia.common.net.cover.NetErrorException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * L1: requests through GhybRetrofitHelper's client and converter, against a server on this
 * machine; failures reach ApiSubscriber.onFail as NetErrorException.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    interface Api {
        @GET
        Single<Map<String, Object>> get(@Url String url);
    }

    private final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void startServer() throws Exception {
        server.start();
        api = GhybRetrofitHelper.getInstance().getRetrofit().create(Api.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the error onFail received for a request to path, or null if it got none. The
     * one-slot array lets the anonymous subscriber store a result, and the slot is read as soon as
     * subscribe returns, so this relies on the request finishing on the calling thread.
     */
    private NetErrorException failureOf(String path) {
        final NetErrorException[] failure = new NetErrorException[1];
        api.get(server.url(path).toString()).subscribe(new ApiSubscriber<Map<String, Object>>() {
            @Override
            protected void onFail(NetErrorException e) {
                failure[0] = e;
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Map<String, Object> body) {
            }
        });
        return failure[0];
    }

    @Test
    public void requestsGoThroughTheInterceptorsAndGsonAndAnErrorStatusReachesOnFail() throws Exception {
        List<Interceptor> interceptors = GhybRetrofitHelper.getInstance().getOkHttpClient().interceptors();
        assertTrue(interceptors.get(0) instanceof TokenInterceptor);
        assertTrue(interceptors.get(1) instanceof HttpLoggingInterceptor);
        server.enqueue(new MockResponse().setBody("{\"name\":\"report.pdf\",\"size\":2048}"));
        Map<String, Object> body = api.get(server.url("/files/1").toString()).blockingGet();
        assertEquals("report.pdf", body.get("name"));
        // Gson reads every JSON number into a Map<String, Object> as a Double, so 2048 comes back
        // as 2048.0.
        assertEquals(2048.0, body.get("size"));
        assertEquals("/files/1", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 with an empty body goes to onFail, not onSuccess.
        NetErrorException failure = failureOf("/missing");
        assertEquals(NetErrorException.HTTP_ERROR, failure.getErrorCode());
        assertEquals("HTTP 404", failure.getMessage());
    }

    @Test
    public void eachKindOfFailureHasItsOwnCode() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>not json</html>"));
        // An HTML body can't be parsed as a JSON object, which gives PARSE_ERROR.
        assertEquals(NetErrorException.PARSE_ERROR, failureOf("/page").getErrorCode());
        String url = server.url("/gone").toString();
        // With the server shut down, the next request to its old URL fails to connect.
        server.shutdown();
        final NetErrorException[] failure = new NetErrorException[1];
        try {
            // blockingGet wraps a checked exception such as an IOException in a RuntimeException,
            // so its cause is what handleError is given.
            api.get(url).blockingGet();
        } catch (RuntimeException e) {
            failure[0] = NetErrorException.handleError(e.getCause());
        }
        assertEquals(NetErrorException.NETWORK_ERROR, failure[0].getErrorCode());
        // An IllegalStateException is neither a network, HTTP nor parse failure, and maps to
        // UNKNOWN.
        assertEquals(NetErrorException.UNKNOWN, NetErrorException.handleError(new IllegalStateException()).getErrorCode());
        // handleError passes an existing NetErrorException through as the same instance instead of
        // wrapping it.
        assertSame(failure[0], NetErrorException.handleError(failure[0]));
    }
}
