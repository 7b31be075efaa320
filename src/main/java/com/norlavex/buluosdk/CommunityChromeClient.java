/*
 * Chrome client for the community page: it forwards load progress to the caller's
 * WebViewOperateCallback and only logs file-chooser requests.
 */
package com.norlavex.buluosdk;

import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CommunityChromeClient extends ManagedChromeClient {
    final CommunityManager manager;

    CommunityChromeClient(CommunityManager manager) {
        super(manager);
        this.manager = manager;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (manager.callback != null) {
            manager.callback.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        Log.e("open file", "Android 5.0");
        return true;
    }

    // For Android 3.0-
    public void openFileChooser(ValueCallback valueCallback) {
        Log.e("open file", "Android 3.0-");
    }

    // For Android 3.0
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        Log.e("open file", "Android 3.0");
        openFileChooser(valueCallback);
    }

    // For Android 4.1
    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        Log.e("open file", "Android 4.1");
        openFileChooser(valueCallback);
    }


}
