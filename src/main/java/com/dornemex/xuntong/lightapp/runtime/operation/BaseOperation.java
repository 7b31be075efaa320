/*
 * Base for native operations that a light-app page invokes. process stores the request and
 * response, then hands them to handleProcess, and callBackByData sends results back to JavaScript
 * through the activity's web view. Operations that open another activity rely on the stored mReq
 * and mResp so that onActivityResult can reply later, and mUiHandler posts their work to the main
 * thread.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

public abstract class BaseOperation {

    protected LightAppActivity mActivity;

    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    protected Gson mGson = new Gson();

    protected BaseOperation(LightAppActivity act) {
        mActivity = act;
    }

    public void process(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // The flag is set on every call, before the request is stored and handled, so an operation
        // that replies later through callBackByData finds it already on.
        mActivity.webview.setAsynLoadUrl(true); // 全局异步调用
        mReq = req;
        mResp = resp;
        handleProcess(req, resp);
    }

    abstract void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp);

    protected LightAppNativeRequest mReq;
    protected LightAppNativeResponse mResp;

    protected void runOnMainThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    protected void runOnMainThreadDelay(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * @param json json字符串
     * @return 转成以后的实例对象
     * @throws com.google.gson.JsonSyntaxException
     */
    public <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        // Malformed JSON is caught and gives null rather than an exception, so callers must test
        // the result for null.
        try {
            return mGson.fromJson(json, clazz);
        }
        catch (JsonSyntaxException e) {
        }
        return null;
    }

    //回调给JavaScript
    protected void callBackByData(JSONObject data, LightAppNativeRequest req, LightAppNativeResponse resp, boolean settedErrRep) {
        // A null req or resp sends nothing. With null data, settedErrRep decides the reply: false
        // turns it into a failure with the user-cancelled message, and true sends the error the
        // caller already set.
        if (resp == null || req == null) {
            return;
        }
        if (data != null) {
            resp.setData(data);
        }
        else if (!settedErrRep) {
            resp.setSuccess(false);
            resp.setError("用户取消操作");
        }
        mActivity.webview.asynloadResult(req, resp, true);
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
