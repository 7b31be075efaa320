/*
 * Configures a WebView to show the community page and carries picked images between the page and
 * the host Activity. open and setUp store the activity, view, URL, user id and progress callback.
 * They then apply settings, register this object for page scripts and install the chrome and view
 * clients. The page calls pickImage to launch a picker. The result returns through
 * onActivityResult, which either answers a pending chooser callback through FileChooserTask or
 * encodes the image with ImageUploadTask. FileChooserTask shares the two ValueCallback fields and
 * clears them once they are answered.
 */
package com.norlavex.buluosdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norlavex.buluosdk.util.ImageUtils2;
import com.norlavex.buluosdk.util.StringUtils2;
import com.norlavex.buluosdk.util.TaskRunner;

/**
 * 负责配置WebView并处理WebView上传图片
 */
public class CommunityManager {

    /**
     * Request code for the image picker; results carrying any other code are treated as cancelled
     * or ignored.
     */
    private final int requestCode = 5155;

    /**
     * Package-visible so that CommunityChromeClient can forward progress and the tasks can reach
     * the view.
     */
    WebViewOperateCallback callback;
    private Activity activity;
    WebView webView;
    private String url;
    private String userId;
    /**
     * Pending chooser answers: FileChooserTask gives the first a single Uri and the second a Uri
     * array. When both are null, onActivityResult takes the upload path instead.
     */
    ValueCallback filePathCallback;
    ValueCallback filePathCallbacks;


    /**
     * Decodes a down-sampled bitmap from the path, converts it to a string and recycles the
     * bitmap. Returns null for a null path, an undecodable file or an OutOfMemoryError during
     * conversion. Uses the app context when no activity is set. Called from ImageUploadTask's
     * background thread.
     */
    String encodeImageToBase64(String path) {
        String resultValue = null;
        if (path != null) {
            Bitmap bmp = ImageUtils2.decodeSampledBitmap(activity == null ? BuLuo.getContext() : activity, path);
            if (bmp != null) {
                try {
                    resultValue = ImageUtils2.bitmapToString(bmp);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    resultValue = null;
                }
                bmp.recycle();
            }
        }
        return resultValue;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        // Prefixes the default user agent with "sendUser:<userId>;", so for id 42 the agent begins
        // "sendUser:42;" and the host user id travels with each page request.
        StringBuilder sb = new StringBuilder("sendUser:");
        sb.append(userId).append(";");
        sb.append(settings.getUserAgentString());
        settings.setUserAgentString(sb.toString());
        settings.setJavaScriptEnabled(true);
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        // LOAD_NO_CACHE makes every load come from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // setDisplayZoomControls exists only from API 11, hence the check; it hides the on-screen
        // buttons while pinch zoom stays on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            settings.setDisplayZoomControls(false);
        }
        // Makes pickImage callable from page scripts through the object named user_community.
        webView.addJavascriptInterface(CommunityManager.this, "user_community");
        //移除多余的javascript interface,防止VULNERABLITY
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Compatibility mode lets the HTTPS page load some HTTP content; the setting exists only
        // from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        bindWebClients();
    }

    /**
     * Starts the picker from the stored activity, so setUp must have run first.
     */
    private void startPickImage(int requestCode) {
        Intent pickImageIntent = ImageUtils2.createPickImageIntent(activity == null ? BuLuo.getContext() : activity);
        if (pickImageIntent != null) {
            activity.startActivityForResult(pickImageIntent, requestCode);
        }
    }

    /**
     * 绑定client
     */
    private void bindWebClients() {
        webView.setWebChromeClient(new CommunityChromeClient(this));
        webView.setWebViewClient(new CommunityWebViewClient(this));
    }

    /**
     * Answers the waiting chooser callbacks. An OK result for this request code with a resolvable
     * path is compressed off the main thread by FileChooserTask. Every other outcome sends null to
     * both callbacks and returns focus to the WebView.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            Uri result = data.getData();
            String path = ImageUtils2.getRealPathFromUri(activity == null ? BuLuo.getContext() : activity, result);
            if (!StringUtils2.isEmpty(path)) {
                if (filePathCallback != null || filePathCallbacks != null) {
                    TaskRunner.execute(new FileChooserTask(this, path), new Void[0]);
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }
                // answered once: later picks start afresh
                filePathCallback = null;
                filePathCallbacks = null;
                webView.requestFocus();
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }
            filePathCallback = null;
            filePathCallbacks = null;
            webView.requestFocus();
        }
    }

    /**
     * 处理选择的图片,供Activity调用
     *
     * @param requestCode requestCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending chooser callback takes priority. Otherwise an OK result for this request code
        // is encoded and sent to the page by ImageUploadTask, and other results are dropped.
        if (filePathCallback != null || filePathCallbacks != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else {
            if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
                Uri result = data.getData();
                String path = ImageUtils2.getRealPathFromUri(activity == null ? BuLuo.getContext() : activity, result);

                if (!StringUtils2.isEmpty(path)) {
                    TaskRunner.execute(new ImageUploadTask(this, path), new Void[0]);
                }
            }
        }
    }

    /**
     * setUp must run before loadUrl so that the user agent, the script bridge and the clients are
     * in place for the first load.
     */
    public void open(final Activity activity, final WebView webView,
                     final String url, final String userId, WebViewOperateCallback callback) {
        setUp(activity, webView, url, userId, callback);
        webView.loadUrl(this.url);
    }

    public void setUp(final Activity activity, final WebView webView,
                      final String url, final String userId, WebViewOperateCallback callback) {
        this.webView = webView;
        this.activity = activity;
        this.url = url;
        this.userId = userId;
        this.callback = callback;
        configureWebView();
    }

    /**
     * Page scripts call this through user_community, and WebView runs such calls on its own
     * background thread, not the UI thread.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void pickImage() {
        Log.e("open file", "JavascriptInterface");
        startPickImage(requestCode);
    }

}
