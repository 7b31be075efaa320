/*
 * Handles the reply to the user login request. On success it parses the form-encoded body, stores
 * oauth_token and oauth_token_secret in SessionStore and opens the community page. On failure it
 * maps the error to an AbsException for the caller's AccessListener.
 */
package com.norlavex.buluosdk;

import android.app.Activity;
import android.webkit.WebView;

import com.norlavex.buluosdk.net.AuthCallback;
import com.norlavex.buluosdk.net.AuthResponse2;
import com.norlavex.buluosdk.session.SessionStore;
import com.norlavex.buluosdk.exception.AbsException;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后打开社区的回调
 *
 */
final class CommunityLoginCallback extends AuthCallback<AuthResponse2> {
    final AccessListener listener;
    final Activity activity;
    final WebView webView;
    final OpenUser user;
    final WebViewOperateCallback callback;

    CommunityLoginCallback(AccessListener listener, Activity activity, WebView webView,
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
            // The body is split into key=value pairs, so "oauth_token=t1&oauth_token_secret=s1"
            // gives t1 and s1; a repeated key keeps its last value.
            String[] tokens = response.body.split("&");
            Map<String, String> tokenMap = new HashMap<String, String>();
            for (String string : tokens) {
                String[] kv = string.split("=");
                tokenMap.put(kv[0], kv[1]);
            }
            SessionStore.setToken(tokenMap.get("oauth_token"), tokenMap.get("oauth_token_secret"));
            // Without an activity and a WebView the token is still stored, but no page is opened.
            if (activity != null && webView != null) {
                BuLuo.openCommunityPage(activity, webView, user.getNetworkId(), callback);
            }
        }
    }

    @Override
    public void handleError(AuthResponse2 response, AbsException e) {
        // Code 40401 is checked before the message, so it wins over token_rejected; any other
        // error becomes code -1.
        if (e.code == 40401) {
            listener.onFailed(BuLuo.createException("用户还没有注册", 40401));
        } else if ("token_rejected".equals(e.message)) {
            listener.onFailed(BuLuo.createException("授权已过期", -3));
        } else {
            listener.onFailed(BuLuo.createException("授权失败", -1));
        }
    }
}
