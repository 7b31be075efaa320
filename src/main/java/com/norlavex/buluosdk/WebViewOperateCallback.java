package com.norlavex.buluosdk;

import android.webkit.WebView;

/**
 * 调用方WebView操作回调
 *
 */
public interface WebViewOperateCallback {

    /**
     * 进度更新
     *
     * @param view
     * @param newProgress
     */
    void onProgressChanged(WebView view, int newProgress);

}
