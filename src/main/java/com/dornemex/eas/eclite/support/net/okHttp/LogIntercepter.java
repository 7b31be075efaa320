/*
 * OkHttp interceptor that logs each request URL, passes the request down the chain, and then logs
 * the response URL with the elapsed time. The response is returned unchanged.
 */
package com.dornemex.eas.eclite.support.net.okHttp;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LogIntercepter implements Interceptor {

    public static final String TAG = "HttpRemoter";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        LogUtil.i(TAG,"发送请求: " + String.format("[%s]", request.url()));
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // The nanosecond difference divided by 1e6 gives milliseconds to one decimal: a 12,345,678
        // ns round trip logs 12.3ms.
        LogUtil.i(TAG,"接收响应: " + String.format("[%s] %.1fms%n", response.request().url(),(t2 - t1) / 1e6d));
        return response;
    }

}
