/*
 * Reads the user's companies from the body's data array, one Enterprise per element via
 * Enterprise.parse; decodeParse rebuilds such an answer from saved JSON.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's companies ({@code data} array). */
public class EnterpriseListResponse extends Response {
	private final List<Enterprise> enterprises = new ArrayList<Enterprise>();

	/** Decodes a saved answer; null when it cannot be read. */
	public static EnterpriseListResponse decodeParse(JSONObject json) {
		EnterpriseListResponse r = new EnterpriseListResponse();
		try {
			// Any exception from decoding becomes a null result instead of being thrown.
			r.decodeJson(json);
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray data = bodyJSON.optJSONArray("data");
		// data here is an array, not an object; when missing, it yields no companies.
		for (int i = 0; data != null && i < data.length(); i++) {
			enterprises.add(Enterprise.parse(data.getJSONObject(i)));
		}
	}

	public List<Enterprise> getEnterprises() {
		return enterprises;
	}
}
