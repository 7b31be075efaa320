/*
 * Turns the body's data object into a map from user id to an UnCount holding a news flag and the
 * address book's update time; decodeBody fills the map and getUnCounts returns it.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Per user id ({@code data} keys): whether there is news, and the address book's time. */
public class EnterpriseUnCountResponse extends Response {

	public static class UnCount {
		public boolean flag;
		public String addressBookLastUpdateTime = "";
	}

	private final Map<String, UnCount> unCounts = new HashMap<String, UnCount>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		if (data == null) {
			return;
		}
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String userId = keys.next();
			// getJSONObject throws when a value is not an object, ending the decode with earlier
			// entries kept.
			JSONObject o = data.getJSONObject(userId);
			UnCount u = new UnCount();
			u.flag = o.optBoolean("flag");
			u.addressBookLastUpdateTime = getString(o, "addressBookLastUpdateTime");
			unCounts.put(userId, u);
		}
	}

	public Map<String, UnCount> getUnCounts() {
		return unCounts;
	}
}
