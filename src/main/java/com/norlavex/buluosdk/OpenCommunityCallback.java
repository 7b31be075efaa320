/*
 * Handles the reply to the base authorisation request: it parses the form-encoded body, takes
 * oauth_token and starts the user login through openWithToken. An empty body or any error is
 * reported to the AccessListener instead.
 */
package com.norlavex.buluosdk;

import android.app.Activity;
import android.webkit.WebView;

import com.norlavex.buluosdk.net.AuthCallback;
import com.norlavex.buluosdk.net.AuthResponse2;
import com.norlavex.buluosdk.exception.AbsException;

import java.util.HashMap;
import java.util.Map;

/**
 * 正常打开社区的回调
 *
 */
final class OpenCommunityCallback extends AuthCallback<AuthResponse2> {
    final AccessListener listener;
    final Activity activity;
    final WebView webView;
    final OpenUser user;
    final WebViewOperateCallback callback;

    OpenCommunityCallback(AccessListener listener, Activity activity, WebView webView,
                          OpenUser user, WebViewOperateCallback callback) {
        this.listener = listener;
        this.activity = activity;
        this.webView = webView;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void handleResponse(AuthResponse2 response) {
        if (response.body == null) {
            listener.onFailed(BuLuo.createException("服务器异常", -2));
        } else {
            // For the body "oauth_token=abc&x" the map holds oauth_token=abc and x=""; a missing
            // oauth_token key gives a null token, which is still passed on.
            String[] params = response.body.split("&");
            Map<String, String> paramsMap = new HashMap<String, String>();
            for (String string : params) {
                String[] kv = string.split("=");
                paramsMap.put(kv[0], kv.length > 1 ? kv[1] : ""); // "a=" and "a" have no value
            }
            String token = paramsMap.get("oauth_token");
            BuLuo.openWithToken(activity, webView, user, listener, callback, token);
        }
    }

    @Override
    public void handleError(AuthResponse2 response, AbsException e) {
        // Every error becomes code -1 here, whereas CommunityLoginCallback tells unregistered
        // users and expired tokens apart.
        listener.onFailed(BuLuo.createException("授权失败", -1));
    }
}
