/*
 * Wraps an Android WebView for the light-app runtime. onCreate looks up the view in the activity
 * and sets up its settings, storage paths, downloads and both clients, and the other methods
 * forward to that view or to the WkWebViewClient created there. When the page asks for a file, the
 * request waits in one of the two public ValueCallback fields while the activity's selectPicFile
 * runs, and onReceiveValue later delivers the result. Most forwarding methods use the view without
 * a null check, so onCreate must run first, and onDestroy ends the view's life.
 */
package com.dornemex.xuntong.lightapp.runtime.androidwk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;

import java.io.File;

public class WkWebView extends IWebView<WebView, WkWebViewClient, WkWebViewChromeClient> {

    /**
     * Assigned only in onCreate, from the resource id passed there.
     */
    private WebView wkWebView;

    /**
     * Both are cleared once onReceiveValue answers them, so a non-null value means a chooser
     * request is still waiting.
     */
    public ValueCallback<Uri> mUploadFileCallBack; // 选取图片回调（单个Uri）
    public ValueCallback<Uri[]> mUploadFileCallBack_v500; // 选取图片回调（Uri数组）

    private String appid;

    /**
     * appid is read only inside onCreate, so it must be set before onCreate for the user-agent
     * choice there to see it.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public WkWebView(LightAppActivity ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(int viewResId, LightAppActivity ctx) {

        // The cache, including disk files, is cleared on every creation, so pages do not load from
        // an earlier session's HTTP cache.
        wkWebView = (WebView) ctx.findViewById(viewResId);
        wkWebView.clearCache(true);
        webviewClient = new WkWebViewClient(ctx);

        // 加上配置config使用的userAgent。
        userAgent = userAgent + wkWebView.getSettings().getUserAgentString();
        wkWebView.setWebViewClient(webviewClient);
        wkWebView.getSettings().setJavaScriptEnabled(true);
        // For appid "80009" the combined agent is built but never applied, so the page sees the
        // stock WebView agent; any other appid, including null, gets the prefix followed by the
        // default agent.
        if (!"80009".equals(appid)) {
            wkWebView.getSettings().setUserAgentString(userAgent);
        }
        wkWebView.getSettings().setSupportZoom(true);
        wkWebView.getSettings().setBuiltInZoomControls(true);
        wkWebView.getSettings().setUseWideViewPort(true);
        wkWebView.getSettings().setSavePassword(false);
        wkWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Only above API 10: zoom gestures stay on while the on-screen zoom buttons are hidden,
        // and the three named JavaScript interfaces are removed from the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            wkWebView.getSettings().setDisplayZoomControls(false);
            wkWebView.removeJavascriptInterface("accessibility");
            wkWebView.removeJavascriptInterface("accessibilityTraversal");
            wkWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources, such as
            // images, the way a browser does, instead of blocking all of them.
            wkWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 4.2以及4.2以后版本支持
            try {
                // The catch lets a device whose WebView lacks this method carry on instead of
                // failing onCreate.
                wkWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            }
            catch (NoSuchMethodError e) {
            }
        }

        // 设置字体大小
        int minimumFontSize = 8;
        int minimumLogicalFontSize = 8;
        int defaultFontSize = 16;
        int defaultFixedFontSize = 13;
        WebSettings setings = wkWebView.getSettings();
        setings.setMinimumFontSize(minimumFontSize);
        setings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        setings.setDefaultFontSize(defaultFontSize);
        setings.setDefaultFixedFontSize(defaultFixedFontSize);
        setings.setDomStorageEnabled(true); // 启用DOM Storage Api。
        // 1024 * 1024 * 10 = 10485760 bytes of application cache.
        setings.setAppCacheMaxSize(1024 * 1024 * 10);

        // The app cache and the geolocation database both live under the app-private directory
        // "wklightapp", in its "cache" and "database" subdirectories.
        String rtDir = ctx.getApplicationContext().getDir("wklightapp", ctx.MODE_PRIVATE).getPath();
        String appCacheDir = rtDir + File.separator + "cache";//appcache dir
        wkWebView.getSettings().setAppCachePath(appCacheDir);
        wkWebView.getSettings().setAllowFileAccess(true);
        wkWebView.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能
        wkWebView.getSettings().setDatabaseEnabled(true);//开启数据库接口 sqlite
        String dbDir = rtDir + File.separator + "database";//database dir
        wkWebView.getSettings().setGeolocationEnabled(true);
        wkWebView.getSettings().setGeolocationDatabasePath(dbDir);

        //该方法将帮助我们更好的进行下载处理，我们可以调用手机自身的下载系统来进行下载(比如使用手机自身浏览器的下载器进行下载)
        wkWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                try {
                    // Downloads are not handled in-app: the URL goes to whichever activity handles
                    // ACTION_VIEW, and any failure, such as no matching app, is only printed.
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(it);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The chrome client is built here so it can reach ctx and the upload fields; it forwards
        // progress and titles to the activity and turns file-chooser calls into a picture
        // selection.
        webviewChromeClient = new WkWebViewChromeClient(ctx) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ctx.onProgressChanged(newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                    String acceptType, String capture) {
                // All three openFileChooser overloads end in the one-argument form, so acceptType
                // and capture are ignored.
                this.openFileChooser(uploadFile);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                    String acceptType) {
                this.openFileChooser(uploadFile);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadFileCallBack = uploadFile;
                ctx.selectPicFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier chooser is first answered with null, so
                // that request is closed before its replacement is stored.
                if(mUploadFileCallBack_v500!=null) {
                    mUploadFileCallBack_v500.onReceiveValue(null);
                }
                mUploadFileCallBack_v500 = filePathCallback;
                ctx.selectPicFile();
                return true; //返回true，自行处理文件选择的事件
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ctx.setTitleBarTitle(title);
            }

        };
        wkWebView.setWebChromeClient(webviewChromeClient);
    }

    @Override
    public WebView getWebView() {
        return wkWebView;
    }

    @Override
    public WkWebViewClient getWebViewClient() {
        return webviewClient;
    }

    @Override
    public WkWebViewChromeClient getWebViewChromeClient() {
        return webviewChromeClient;
    }

    @Override
    public void disableUseWideViewPort() {
        // Unlike loadUrl and the navigation methods, this and reload check for null, so they do
        // nothing before onCreate.
        if (wkWebView != null) {
            wkWebView.getSettings().setUseWideViewPort(false);
        }
    }

    @Override
    public void loadUrl(String url) {
        wkWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        if (wkWebView != null) {
            wkWebView.reload();
        }
    }

    @Override
    public String getUrl() {
        return wkWebView.getUrl();
    }

    @Override
    public String getWebTitle() {
        return wkWebView.getTitle();
    }

    @Override
    public boolean canGoForward() {
        return wkWebView.canGoForward();
    }

    @Override
    public void goForward() {
        wkWebView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return wkWebView.canGoBack();
    }

    @Override
    public void goBack() {
        wkWebView.goBack();
    }

    @Override
    public boolean hasValueCallback() {
        // True while either chooser callback is still waiting for onReceiveValue.
        return mUploadFileCallBack != null || mUploadFileCallBack_v500 !=null;
    }

    @Override
    public boolean onWebChromClientBack() {
        // A non-null video view means a custom full-screen view is showing; hiding it consumes the
        // back press, while false lets the caller handle back normally.
        if (webviewChromeClient != null && webviewChromeClient.getVideoView() != null) {
            webviewChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void asynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean setFlag) {
        webviewClient.AsynloadResult(req, resp, setFlag);
    }

    @Override
    public void setAsynLoadUrl(boolean flag) {
        webviewClient.setAsynLoadUrl(flag);
    }

    /**
     * Does nothing before onCreate.
     */
    @Override
    public void setOnKeyBackFlag(boolean flag) {
        if (webviewClient != null) {
            webviewClient.setOnKeyBackFlag(flag);
        }
    }

    @Override
    public void onReceiveValue(Uri uri, Uri[] uriArray) {
        // Each waiting callback gets its matching argument and is then cleared, so it is answered
        // at most once here; if both are waiting, both are answered, and a null argument tells the
        // page that nothing was picked.
        if (mUploadFileCallBack != null) {
            mUploadFileCallBack.onReceiveValue(uri);
            mUploadFileCallBack = null;
        }

        if(mUploadFileCallBack_v500 != null) {
            mUploadFileCallBack_v500.onReceiveValue(uriArray);
            mUploadFileCallBack_v500 = null;
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        wkWebView.setOnTouchListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        wkWebView.setOnLongClickListener(listener);
    }

    @Override
    public void setLightAppListener(LightAppListener l) {
        webviewClient.setLightAppListener(l);

    }

    @Override
    public void onDestroy() {
        try {
            wkWebView.stopLoading();
            // The view is detached from its parent before destroy; any exception, including a null
            // pointer when onCreate never ran, is printed and swallowed so teardown does not
            // throw.
            ViewGroup parent = (ViewGroup)wkWebView.getParent();
            if(parent != null){
                parent.removeView(wkWebView);
            }
            wkWebView.clearHistory();
            wkWebView.destroy();
            webviewClient.onDestroy();
        }
        catch (Exception e) {//捕获异常，防止出现错误
            e.printStackTrace();
        }

    }

}
