/*
 * Sends community login requests as form POSTs through one OkHttp client and reports each outcome
 * on the main thread. sendRequest numbers the request, keeps its Call in calls under that id, and
 * enqueues it. OkHttp's callback builds a response or an error and hands it to deliver. deliver
 * posts to the main looper and calls back only if the id is still in calls. This is how
 * cancelRequest suppresses late results: whichever of the two removes the id first decides the
 * outcome.
 */
package com.norlavex.buluosdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlavex.buluosdk.exception.AbsException;
import com.norlavex.buluosdk.util.AppConfig;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步发送社区登录请求(POST表单),回调在主线程执行.
 * 服务器地址为manifest的meta-data "buluo_auth_server";出错时回复的表单带oauth_problem与error_code.
 */
public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<Integer, Call> calls = new ConcurrentHashMap<Integer, Call>();
    private final AtomicInteger nextId = new AtomicInteger();

    public static RequestManager getInstance() {
        return instance;
    }

    public int sendRequest(Context context, AuthRequest2 request, final AuthCallback<AuthResponse2> callback) {
        // Ids start at 1 and grow by one for each request in this process.
        final int id = nextId.incrementAndGet();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : request.params.entrySet()) {
            // Null values are left out of the form rather than sent empty.
            if (p.getValue() != null) {
                form.add(p.getKey(), p.getValue());
            }
        }
        String url = AppConfig.getMetaData(context, "buluo_auth_server") + request.path;
        Call call = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures give an empty response, whose body is null, and code -1.
                deliver(id, callback, new AuthResponse2(), error(e.getMessage(), -1));
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                AuthResponse2 response = new AuthResponse2();
                String body = r.body().string();
                // An empty body becomes null, for successful and failed replies alike.
                response.body = body.length() == 0 ? null : body;
                AbsException e = null;
                if (!r.isSuccessful()) {
                    Map<String, String> form = new HashMap<String, String>();
                    // The error body is read as k=v pairs. Pieces without a key or '=' are
                    // skipped, and values are URL-decoded as UTF-8, so
                    // oauth_problem=bad%20token&error_code=12 gives message "bad token" and code
                    // 12.
                    for (String kv : body.split("&")) {
                        int eq = kv.indexOf('=');
                        if (eq > 0) {
                            form.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                        }
                    }
                    String code = form.get("error_code");
                    // Without those fields, the HTTP reason phrase and the status code are used
                    // instead.
                    e = error(form.containsKey("oauth_problem") ? form.get("oauth_problem") : r.message(),
                            code != null ? Integer.parseInt(code) : r.code());
                }
                deliver(id, callback, response, e);
            }
        });
        return id;
    }

    public void cancelRequest(int id) {
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    private static AbsException error(String message, int code) {
        AbsException e = new AbsException();
        e.message = message;
        e.code = code;
        return e;
    }

    private void deliver(final int id, final AuthCallback<AuthResponse2> callback,
                         final AuthResponse2 response, final AbsException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so a cancelRequest that runs there before this point
                // drops the result.
                if (calls.remove(id) == null) {
                    return; // cancelled
                }
                if (e == null) {
                    callback.handleResponse(response);
                } else {
                    callback.handleError(response, e);
                }
            }
        });
    }
}
