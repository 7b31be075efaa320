/*
 * Builds one Group from the body's data object through Group.parse.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** The conversation in {@code data}. */
public class GroupInfoResponse extends Response {
	private Group group;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		// Without data the group stays null, so getGroup callers must check for it.
		if (data != null) {
			group = Group.parse(data);
		}
	}

	public Group getGroup() {
		return group;
	}
}
