/*
 * A WebChromeClient with default handling; the manager passed to the constructor is not kept.
 */
package com.norlavex.buluosdk;

import android.webkit.WebChromeClient;

/**
 * 社区页面的WebChromeClient基类
 */
class ManagedChromeClient extends WebChromeClient {

    ManagedChromeClient(CommunityManager manager) {
    }
}
