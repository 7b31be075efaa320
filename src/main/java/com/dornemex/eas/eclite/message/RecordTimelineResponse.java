package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The messages of one conversation ({@code data.list}), its id and the server's time. */
public class RecordTimelineResponse extends Response {
	private String groupId = "";
	private String updateTime = "";
	private final List<RecMessageItem> messageList = new ArrayList<RecMessageItem>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		if (data == null) {
			return;
		}
		groupId = getString(data, "groupId");
		updateTime = getString(data, "updateTime");
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public List<RecMessageItem> getMessageList() {
		return messageList;
	}
}
