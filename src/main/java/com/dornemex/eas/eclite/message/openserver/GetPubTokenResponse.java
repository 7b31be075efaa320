/*
 * Reads the token, nonce and timestamp from the body's data object into strings that start blank;
 * the three getters return them.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** The public account page's token, with the nonce and timestamp it was signed with. */
public class GetPubTokenResponse extends Response {
	/**
	 * Blank until decodeBody sets them.
	 */
	private String opentoken = "";
	private String nonce = "";
	private String timestamp = "";

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		opentoken = getString(data, "opentoken");
		nonce = getString(data, "nonce");
		timestamp = getString(data, "timestamp");
	}

	public String getOpentoken() {
		return opentoken;
	}

	public String getNonce() {
		return nonce;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
