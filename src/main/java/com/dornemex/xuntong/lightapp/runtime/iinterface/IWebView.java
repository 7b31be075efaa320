/*
 * Defines the web view that the light-app activity drives, generic over the view type, the page
 * client type and the chrome client type. It keeps the owning activity and a user-agent prefix. In
 * the shown implementation, onCreate builds the view and its clients and onDestroy releases them.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

public abstract class IWebView<Wv, Wc, Wcc> {
    protected LightAppActivity mActivity;

    public IWebView(LightAppActivity ctx) {
        mActivity = ctx;
    }

    /**
     * Built once per instance from the OS release, brand, model and configured server URL, and
     * ending in ";" so an implementation can append the default agent directly.
     */
    protected String userAgent = "Qing/0.9.6;Android " + Build.VERSION.RELEASE + ";" + Build.BRAND
            + ";projectCode:dongyao;xtUrl:" + MelvenixConfiguration.getXtHttpUrl() + ";"
            + Build.MODEL + ";";

    /**
     * Protected so that implementations can fill these in during onCreate.
     */
    protected Wv webView;
    protected Wc webviewClient;
    protected Wcc webviewChromeClient;

    public abstract void onCreate(int viewResId, LightAppActivity ctx);

    public abstract Wv getWebView();

    public abstract Wc getWebViewClient();

    public abstract Wcc getWebViewChromeClient();

    public abstract void disableUseWideViewPort();

    public abstract void loadUrl(String url);

    public abstract void reload();

    public abstract String getUrl();

    public abstract String getWebTitle();

    public abstract boolean canGoForward();

    public abstract void goForward();

    public abstract boolean canGoBack();

    public abstract void goBack();

    public abstract boolean hasValueCallback();

    public abstract boolean onWebChromClientBack();

    public abstract void asynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean setFlag);

    public abstract void setAsynLoadUrl(boolean flag);

    public abstract void setOnKeyBackFlag(boolean flag);

    public abstract void onReceiveValue(Uri uri, Uri[] uriArray);

    public abstract void setOnTouchListener(View.OnTouchListener listener);

    public abstract void setOnLongClickListener(View.OnLongClickListener listener);

    public abstract void setLightAppListener(LightAppListener l);

    public abstract void onDestroy();
}
