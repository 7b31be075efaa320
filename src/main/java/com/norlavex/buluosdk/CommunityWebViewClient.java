/*
 * A WebViewClient with the platform's default handling; the constructor does not keep the manager.
 */
package com.norlavex.buluosdk;

import android.webkit.WebViewClient;

/**
 * 社区页面的WebViewClient,页面内的跳转留在该WebView中
 */
class CommunityWebViewClient extends WebViewClient {

    CommunityWebViewClient(CommunityManager manager) {
    }
}
