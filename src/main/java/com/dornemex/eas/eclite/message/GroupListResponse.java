/*
 * Decodes a conversation list: each element of data.list becomes a Group appended to groups, and
 * data.updateTime is stored.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Conversations ({@code data.list}) and the server's time of the list ({@code data.updateTime}). */
public class GroupListResponse extends Response {
	private final List<Group> groups = new ArrayList<Group>();
	private String updateTime = "";

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		// With no data, groups stays empty and updateTime keeps its blank start value.
		if (data == null) {
			return;
		}
		updateTime = getString(data, "updateTime");
		JSONArray list = data.optJSONArray("list");
		// A missing list gives zero iterations; getJSONObject throws on a non-object element.
		for (int i = 0; list != null && i < list.length(); i++) {
			groups.add(Group.parse(list.getJSONObject(i)));
		}
	}

	public List<Group> getGroups() {
		return groups;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
