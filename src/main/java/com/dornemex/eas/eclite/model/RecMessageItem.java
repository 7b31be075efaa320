package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A message received in a conversation. */
public class RecMessageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String msgId = "";
	public String groupId = "";
	public String fromUserId = "";
	public String sendTime = "";
	public int msgType;
	public String content = "";
	/** The attachments (a todo message's source and link first). */
	public List<MessageAttach> param = new ArrayList<MessageAttach>();
	/** A todo message's state ("undo", "done", or blank for a notice) and read flag; else null. */
	public TodoMsgStatusCacheItem mTodoStatusItem;

	/**
	 * Expects a non-null object.
	 */
	public static RecMessageItem parse(JSONObject o) {
		RecMessageItem m = new RecMessageItem();
		m.msgId = o.optString("msgId");
		m.groupId = o.optString("groupId");
		m.fromUserId = o.optString("fromUserId");
		m.sendTime = o.optString("sendTime");
		m.msgType = o.optInt("msgType");
		m.content = o.optString("content");
		JSONArray attaches = o.optJSONArray("param");
		for (int i = 0; attaches != null && i < attaches.length(); i++) {
			m.param.add(MessageAttach.parse(attaches.optJSONObject(i)));
		}
		if (o.has("todoStatus")) {
			m.mTodoStatusItem = new TodoMsgStatusCacheItem();
			m.mTodoStatusItem.todoStatus = o.optString("todoStatus");
			m.mTodoStatusItem.readStatus = o.optInt("readStatus");
		}
		return m;
	}
}
