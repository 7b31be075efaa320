package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** An answer whose data holds a list ("list") and the server time it goes up to ("lastUpdateTime"). */
public class ListResponse extends Response {
	/**
	 * Never null: the empty array is kept when data or its list is missing.
	 */
	private JSONArray list = new JSONArray();
	private String lastUpdateTime = "";

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		if (data != null) {
			JSONArray l = data.optJSONArray("list");
			list = l == null ? list : l;
			// optString gives an empty string when the key is missing.
			lastUpdateTime = data.optString("lastUpdateTime");
		}
	}

	public JSONArray getList() {
		return list;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
}
