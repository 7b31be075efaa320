/*
 * Builds the request that adds people to a group. Set groupId and call addUserId once per person
 * before the parameters are read; getParams sends the ids as one JSON array string.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/** Adds people to a group. */
public class AddGroupUserRequest extends Request {
	private String groupId;
	private final JSONArray userIds = new JSONArray();

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void addUserId(String userId) {
		// The order of the calls is kept, and duplicates are not removed.
		userIds.put(userId);
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("userIds", userIds.toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/addGroupUser.action");
	}
}
