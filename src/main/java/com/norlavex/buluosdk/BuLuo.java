/*
 * Static entry point that sets up the SDK and opens a community page in a caller's WebView after a
 * two-step authorisation. openCommunity sends a base request; its OpenCommunityCallback passes the
 * returned token to openWithToken. That method sends a user request, and its
 * CommunityLoginCallback stores the session token and calls openCommunityPage. openCommunityPage
 * hands the page URL to the shared CommunityManager. All state lives in one eager singleton: app
 * context, manager and last request id. init must run first so getContext has a context for the
 * requests.
 */
package com.norlavex.buluosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.norlavex.buluosdk.api.AuthRequests;
import com.norlavex.buluosdk.net.AuthRequest2;
import com.norlavex.buluosdk.net.RequestManager;
import com.norlavex.buluosdk.session.SessionStore;
import com.norlavex.buluosdk.util.AppConfig;
import com.norlavex.buluosdk.util.ImageUtils2;
import com.norlavex.buluosdk.exception.AbsException;

/**
 * 部落对外SDK入口
 *
 */
public class BuLuo {

    /**
     * Created when the class loads and never reassigned.
     */
    private static final BuLuo instance = new BuLuo();
    private CommunityManager communityManager;
    private Context appContext;
    /**
     * Id of the most recent auth request, -1 until one is sent; each send overwrites it, so
     * userLogout cancels only the latest.
     */
    private int requestId = -1;

    public static Context getContext() {
        if (instance != null) {
            return instance.appContext;
        }
        return null;
    }

    private static void loginAndOpen(final Activity activity, final WebView webView,
                                     final OpenUser user, final AccessListener listener,
                                     final WebViewOperateCallback callback) {
        // Step one: the base request carries no user data, and its callback continues to
        // openWithToken.
        AuthRequest2 authRequest = AuthRequests.createBaseRequest();
        OpenCommunityCallback openCommunityCallback = new OpenCommunityCallback(listener, activity, webView, user, callback);
        //授权成功后，根据授权信息与用户信息打开社区
        instance.requestId = RequestManager.getInstance().sendRequest(BuLuo.getContext(), authRequest, openCommunityCallback);

    }

    /**
     * Builds the AbsException handed to AccessListener.onFailed. The callbacks use -1 for failed
     * auth, -2 for an empty server reply, -3 for an expired token and 40401 for an unregistered
     * user.
     */
    static AbsException createException(final String message, final int code) {
        AbsException e = new AbsException();
        e.message = message;
        e.code = code;
        return e;
    }

    static void openWithToken(final Activity activity, final WebView webView,
                              final OpenUser user, final AccessListener listener,
                              final WebViewOperateCallback callback, String token) {
        //登录社区服务器
        AuthRequest2 authRequest = AuthRequests.createUserRequest(user.getId(), user.getNetworkId(), token);
        // Step two sends the user id, the network id and the token from step one; its request id
        // replaces the earlier one.
        CommunityLoginCallback communityLoginCallback = new CommunityLoginCallback(listener, activity, webView, user, callback);
        instance.requestId = RequestManager.getInstance().sendRequest(BuLuo.getContext(),
                authRequest, communityLoginCallback);
    }

    /**
     * The user id comes from SessionStore rather than from the OpenUser; the manager is recreated
     * here if userLogout cleared it.
     */
    static void openCommunityPage(final Activity activity, final WebView webView, String networkId, WebViewOperateCallback callback) {
        //加载指定域名的页面
        String url = String.format(CommunityUrls.communityUrlFormat, networkId);
        //应用用户ID,需要告诉部落,唯一识别码.
        String userId = SessionStore.getUserId();
        if (activity == null || webView == null) {
            return;
        }
        if (instance.communityManager == null) {
            instance.communityManager = new CommunityManager();
        }
        instance.communityManager.open(activity, webView, url, userId, callback);
    }

    /**
     * 初始化SDK.需要在应用入口处(一般是Application的onCreate方法)调用
     *
     * @param context context
     */
    public static void init(Context context) {
        instance.appContext = context;
        instance.communityManager = new CommunityManager();
        ImageUtils2.ensureImageDir();
        // The app key and secret come from manifest meta-data under these names and are kept in
        // SessionStore.
        String key = AppConfig.getMetaData(context, "buluo_app_key");
        String secret = AppConfig.getMetaData(context, "buluo_app_secret");
        SessionStore.setAppCredentials(key, secret);
    }

    /**
     * 访问乙烯社区主入口
     *
     * @param activity 调用的Activity
     * @param webView  基于webView去访问乙流社区.
     * @param user     需要告诉乙烯用户ID等信息
     * @param listener listener
     */
    public static void openCommunity(final Activity activity, final WebView webView,
                                     final OpenUser user, AccessListener listener,
                                     WebViewOperateCallback callback) {
        loginAndOpen(activity, webView, user, listener, callback);
    }

    /**
     * 将选择图片的结果交给社区处理,供Activity的onActivityResult调用
     */
    public static void uploadImage(int requestCode, int resultCode, Intent data) {
        // communityManager is null after userLogout until init or openCommunityPage creates a new
        // one.
        if (instance.communityManager != null) {
            instance.communityManager.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e("BuLuo", "BuLuo INSTANCE's manager is null!");
        }
    }

    /**
     * 退出乙烯社区
     *
     * @param context context
     */
    public static void userLogout(Context context) {
        // Cancels only the last request, then clears stored user info and tokens. Dropping the
        // manager means a later uploadImage result is only logged.
        RequestManager.getInstance().cancelRequest(instance.requestId);
        AppConfig.clearUserInfo(context);
        AppConfig.clear();
        SessionStore.setToken(null, null);
        instance.communityManager = null;
    }
}
