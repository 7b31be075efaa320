package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONObject;

/** One of the user's companies: its id and the user's id in it. */
public class Enterprise {
	public String eid = "";
	public String name = "";
	public String userId = "";

	/**
	 * o must not be null; missing keys become empty strings.
	 */
	public static Enterprise parse(JSONObject o) {
		Enterprise e = new Enterprise();
		e.eid = o.optString("eid");
		e.name = o.optString("name");
		e.userId = o.optString("userId");
		return e;
	}
}
