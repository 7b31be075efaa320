package com.dornemex.xuntong.lightapp.runtime.androidwk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppListener;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.SignOperation;

/**
 * The JS bridge. A page calls native code by loading
 * {@code lightapp://<operation>?callbackId=<js function>&params=<url-encoded JSON>}; the client runs
 * the operation of that name, and the answer reaches the page as {@code <js function>(<response JSON>)}
 * through a {@code javascript:} url.
 */
public class WkWebViewClient extends WebViewClient {

    public static final String BRIDGE_SCHEME = "lightapp";

    private final LightAppActivity mActivity;
    private LightAppListener mListener;
    /** The operation of the latest call; it receives the host's activity results. */
    private BaseOperation mOperation;
    /** Set while the running call answers later by itself (BaseOperation sets it for every operation). */
    private boolean asynLoadUrl;
    private boolean onKeyBackFlag;

    public WkWebViewClient(LightAppActivity act) {
        mActivity = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Every other scheme loads normally in the web view.
        if (!BRIDGE_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        // A missing callbackId or params comes through as null.
        LightAppNativeRequest req = new LightAppNativeRequest(uri.getQueryParameter("callbackId"), uri.getQueryParameter("params"));
        LightAppNativeResponse resp = new LightAppNativeResponse();
        // Reset for each call; an operation that answers later sets it again during process.
        asynLoadUrl = false;
        // A new instance for each call, replacing the one that receives activity results.
        mOperation = operation(uri.getHost());
        if (mOperation == null) {
            resp.setSuccess(false);
            // -1 marks an operation name this app does not know.
            resp.setErrorCode(-1);
            resp.setError("不支持的操作：" + uri.getHost());
        }
        else {
            mOperation.process(req, resp);
        }
        // The call is answered here only when the operation has not taken over; otherwise the
        // operation answers later through AsynloadResult with setFlag true.
        if (!asynLoadUrl) {
            AsynloadResult(req, resp, false);
        }
        // Bridge urls never load in the view, whatever the outcome.
        return true;
    }

    /** The operation a call names, or null when this app has none of that name. */
    private BaseOperation operation(String name) {
        // Only sign is known here; any other name gets the -1 answer.
        if ("sign".equals(name)) return new SignOperation(mActivity);
        return null;
    }

    /** Answers the call's JS callback with the response; setFlag marks the call as answered later (no second answer). */
    public void AsynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean setFlag) {
        if (setFlag) {
            // The flag is set before loading, so shouldOverrideUrlLoading sends no second answer
            // for this call.
            asynLoadUrl = true;
        }
        // Calls the page's function with the JSON as its one argument, for example
        // cb({"success":true,...}).
        mActivity.webview.loadUrl("javascript:" + req.getCallbackId() + "(" + resp.toJson() + ")");
    }

    public void setAsynLoadUrl(boolean flag) {
        asynLoadUrl = flag;
    }

    public void setOnKeyBackFlag(boolean flag) {
        onKeyBackFlag = flag;
    }

    public void setLightAppListener(LightAppListener l) {
        mListener = l;
    }

    /** Hands the host's activity result to the running operation. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mOperation != null) {
            mOperation.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        // Dropping the operation means later activity results reach no operation.
        mOperation = null;
        mListener = null;
    }
}
