/*
 * Collects the people of a person search: each object in data.list goes through PersonDetail.parse
 * and is kept when the result is not null.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The people found ({@code data.list}, each a PersonDetail). */
public class OrgSerchPersonResponse extends Response {
	/**
	 * Typed as Object, so callers cast the elements back to PersonDetail.
	 */
	private final List<Object> personDetails = new ArrayList<Object>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		// A missing data or list leaves the list empty.
		JSONArray list = data == null ? null : data.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			PersonDetail p = PersonDetail.parse(list.optJSONObject(i));
			if (p != null) {
				personDetails.add(p);
			}
		}
	}

	public List<Object> getPersonDetails() {
		return personDetails;
	}
}
