package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of one conversation's messages ({@code data.list}), the conversation's id and whether more
 * remain ({@code data.hasMore}). The type the message-list listeners (3 and 8) read.
 */
public class TodoMessageListResponse extends Response {
	private String groupId = "";
	private boolean hasMore;
	private final List<RecMessageItem> messageList = new ArrayList<RecMessageItem>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		if (data == null) {
			// Without data, every field keeps its default: empty id, no more pages, no messages.
			return;
		}
		groupId = getString(data, "groupId");
		// A missing hasMore reads as false.
		hasMore = data.optBoolean("hasMore");
		JSONArray list = data.optJSONArray("list");
		// A missing list leaves it empty; a non-object entry throws, and the messages added before
		// it are kept.
		for (int i = 0; list != null && i < list.length(); i++) {
			messageList.add(RecMessageItem.parse(list.getJSONObject(i)));
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public List<RecMessageItem> getMessageList() {
		return messageList;
	}
}
