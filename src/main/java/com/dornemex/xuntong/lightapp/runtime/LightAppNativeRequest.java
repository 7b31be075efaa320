package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONException;
import org.json.JSONObject;

/** A page's bridge call: the JS callback to answer and the call's params (null when not JSON). */
public class LightAppNativeRequest {

    /**
     * Null when the bridge url has no callbackId.
     */
    private final String callbackId;
    private JSONObject params;

    public LightAppNativeRequest(String callbackId, String params) {
        this.callbackId = callbackId;
        try {
            // A call without params, or with params that are not JSON, leaves params null;
            // operations must check for null.
            this.params = params == null ? null : new JSONObject(params);
        }
        catch (JSONException e) {
        }
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }
}
