package com.dornemex.eas.eclite.message;

import org.json.JSONObject;

/** The messages of one conversation since a time, with the server's time of the answer. */
public class RecordTimelineResponse extends TodoMessageListResponse {
	private String updateTime = "";

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Super fills groupId, hasMore and the messages first; this adds only the server's
		// updateTime.
		super.decodeBody(bodyJSON);
		updateTime = getString(bodyJSON.optJSONObject("data"), "updateTime");
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
