package com.dornemex.eas.eclite.model;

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
	/** The attachments (a file message's file first). */
	public List<MessageAttach> param = new ArrayList<MessageAttach>();

	public static RecMessageItem parse(JSONObject o) {
		RecMessageItem m = new RecMessageItem();
		m.msgId = o.optString("msgId");
		m.groupId = o.optString("groupId");
		m.fromUserId = o.optString("fromUserId");
		m.sendTime = o.optString("sendTime");
		m.msgType = o.optInt("msgType");
		m.content = o.optString("content");
		JSONArray ps = o.optJSONArray("param");
		for (int i = 0; ps != null && i < ps.length(); i++) {
			m.param.add(MessageAttach.parse(ps.optJSONObject(i)));
		}
		return m;
	}
}
