/*
 * Builds the signed requests of the community OAuth login: an app request token, then a user's
 * access token. Both take the consumer key and secret from SessionStore, so setAppCredentials must
 * run first.
 */
package com.norlavex.buluosdk.api;

import com.norlavex.buluosdk.net.AuthRequest2;
import com.norlavex.buluosdk.session.SessionStore;

/**
 * 社区登录(OAuth)的请求,以应用凭证签名(PLAINTEXT)
 */
public final class AuthRequests {

    private AuthRequests() {
    }

    /**
     * 应用级的请求令牌
     */
    public static AuthRequest2 createBaseRequest() {
        return signed(new AuthRequest2("/community/oauth/request_token"));
    }

    /**
     * 用户凭请求令牌登录社区;该用户即为页面user agent中的用户
     */
    public static AuthRequest2 createUserRequest(String userId, String networkId, String token) {
        // Recorded in SessionStore as soon as the request is built, before any reply arrives.
        SessionStore.setUserId(userId);
        AuthRequest2 request = signed(new AuthRequest2("/community/oauth/access_token"));
        request.params.put("oauth_token", token);
        request.params.put("user_id", userId);
        request.params.put("network_id", networkId);
        return request;
    }

    private static AuthRequest2 signed(AuthRequest2 request) {
        request.params.put("oauth_consumer_key", SessionStore.getAppKey());
        request.params.put("oauth_signature_method", "PLAINTEXT");
        // A PLAINTEXT signature is the consumer secret and the token secret joined by &; the token
        // secret part is left empty here.
        request.params.put("oauth_signature", SessionStore.getAppSecret() + "&");
        return request;
    }
}
