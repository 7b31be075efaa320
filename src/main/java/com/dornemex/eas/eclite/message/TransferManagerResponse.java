/*
 * Reads the strings of data.managerIds into the public managerIds list.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The group's managers after the hand-over ({@code data.managerIds}). */
public class TransferManagerResponse extends Response {
	/**
	 * Public and mutable, so callers read or change it directly.
	 */
	public List<String> managerIds = new ArrayList<String>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		JSONArray ids = data == null ? null : data.optJSONArray("managerIds");
		// No data or no array leaves the list empty; each id is appended in array order.
		for (int i = 0; ids != null && i < ids.length(); i++) {
			managerIds.add(ids.getString(i));
		}
	}
}
