package com.dornemex.xuntong.lightapp.runtime.androidwk;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;

/** Chrome client of the light-app web view: shows a page's fullscreen video over the screen. */
public class WkWebViewChromeClient extends WebChromeClient {

    private final LightAppActivity mActivity;
    private View mVideoView;
    private CustomViewCallback mVideoCallback;

    public WkWebViewChromeClient(LightAppActivity act) {
        mActivity = act;
    }

    /** File choosers of older WebViews; WkWebView's client answers them. */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The callback is kept so the WebView can be told when the video leaves fullscreen.
        mVideoView = view;
        mVideoCallback = callback;
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view);
    }

    @Override
    public void onHideCustomView() {
        // A hide without a shown video does nothing.
        if (mVideoView != null) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
            // Cleared before the callback, so getVideoView is already null when the WebView is
            // told.
            mVideoView = null;
            mVideoCallback.onCustomViewHidden();
        }
    }

    /** The fullscreen video view while one is shown, else null. */
    public View getVideoView() {
        return mVideoView;
    }
}
