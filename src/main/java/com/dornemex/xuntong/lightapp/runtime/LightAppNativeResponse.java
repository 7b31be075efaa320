/*
 * Collects the outcome of a bridge call and renders it as one JSON object with the keys success,
 * errorCode, error and data, added in that order through a LinkedHashMap.
 */
package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The answer to a bridge call, handed to the page's callback as JSON (success, errorCode, error, data). */
public class LightAppNativeResponse {

    private boolean success;
    private int errorCode;
    /**
     * An untouched response reads as success false, errorCode 0 and an empty error.
     */
    private String error = "";
    private JSONObject data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject toJson() {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("success", success);
        o.put("errorCode", errorCode);
        o.put("error", error);
        // Without data the key is still written, as JSON null; for example, an unknown operation
        // gives {"success":false,"errorCode":-1,"error":"...","data":null}.
        o.put("data", data == null ? JSONObject.NULL : data);
        return new JSONObject(o);
    }
}
