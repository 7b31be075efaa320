/*
 * Holds the community session in static fields shared across the process: the app credentials, the
 * login token pair and the user id. AuthRequests reads the credentials and records the user id,
 * and AppConfig.clearUserInfo clears that id.
 */
package com.norlavex.buluosdk.session;

/**
 * 社区会话:应用凭证,登录令牌,以及登录用户的ID(页面的user agent带上它)
 */
public final class SessionStore {

    private static String appKey;
    private static String appSecret;
    private static String token;
    private static String tokenSecret;
    private static String userId;

    private SessionStore() {
    }

    /**
     * Both values are read by every AuthRequests builder, so they must be set first.
     */
    public static void setAppCredentials(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setToken(String token, String tokenSecret) {
        SessionStore.token = token;
        SessionStore.tokenSecret = tokenSecret;
    }

    public static String getToken() {
        return token;
    }

    public static void setUserId(String userId) {
        SessionStore.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }
}
