package com.dornemex.eas.eclite.support.net;

import org.json.JSONObject;

/**
 * A server's answer. {@link #decodeJson(JSONObject)} reads the envelope ({@code success},
 * {@code errorCode}, {@code error}) and hands the whole JSON to {@link #decodeBody(JSONObject)}.
 */
public abstract class Response {
	/** The error text of a request that did not reach the server. */
	public static final String NETWORK_ERROR = "网络请求失败，请检查你的网络";

	private boolean success;
	private int errorCode;
	private String error = "";
	private int type;
	private boolean open;
	private boolean serverEndPointMissing;

	protected abstract void decodeBody(JSONObject bodyJSON) throws Exception;

	public void decodeJson(JSONObject json) throws Exception {
		success = json.optBoolean("success", false);
		// Without errorCode, success gives 0 and failure 1.
		errorCode = json.optInt("errorCode", success ? 0 : 1);
		// A JSON null is "" rather than the text "null".
		error = json.isNull("error") ? "" : json.optString("error", "");
		// decodeBody gets the whole envelope, on failure too, so it must cope with missing data.
		decodeBody(json);
	}

	/** A failure that never reached a server answer: code -1 with the given text. */
	public void fail(String error) {
		this.success = false;
		// -1 tells a client-side failure from the server's codes, as long as the server never
		// sends -1 itself.
		this.errorCode = -1;
		this.error = error == null ? "" : error;
	}

	public boolean isOk() {
		return success;
	}

	public boolean isSuccess() {
		return isOk();
	}

	public String getError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isEMPServerMessage() {
		return type == Request.TYPE_EMP;
	}

	public boolean isFakeMessage() {
		return type == Request.TYPE_FAKE;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isServerEndPointMissing() {
		return serverEndPointMissing;
	}

	void setServerEndPointMissing(boolean missing) {
		this.serverEndPointMissing = missing;
	}

	/** The value, or "" when absent or null. */
	public static String getString(JSONObject json, String key) {
		return json == null || json.isNull(key) ? "" : json.optString(key, "");
	}

	/** The value, or 0 when absent or not a number. */
	public static int getInt(JSONObject json, String key) {
		// A numeric string such as "12" gives 12.
		return json == null ? 0 : json.optInt(key, 0);
	}
}
