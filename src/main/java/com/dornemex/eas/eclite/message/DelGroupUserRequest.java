/*
 * Builds the request that removes people from a group. Callers fill the public userIds list
 * directly, and getParams turns it into a JSON array string each time it is called, so ids added
 * later are still sent.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Takes people (or oneself: leaving) out of a group. */
public class DelGroupUserRequest extends Request {
	private String groupId;
	public List<String> userIds = new ArrayList<String>();

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("userIds", new JSONArray(userIds).toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/delGroupUser.action");
	}
}
