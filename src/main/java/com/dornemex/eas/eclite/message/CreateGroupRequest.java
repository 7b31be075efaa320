/*
 * Builds the request that creates a group from the people added through addUserId. The ids are
 * sent as one JSON array string, and no group id is sent.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/** Creates a group of the user and the given people. */
public class CreateGroupRequest extends Request {
	private final JSONArray userIds = new JSONArray();

	public void addUserId(String userId) {
		userIds.put(userId);
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("userIds", userIds.toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/createGroup.action");
	}
}
