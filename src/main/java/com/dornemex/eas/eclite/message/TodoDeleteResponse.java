package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The todo messages deleted on the server ({@code data.list}, each with its msgId). */
public class TodoDeleteResponse extends Response {
	private final List<DeleteTodo> list = new ArrayList<DeleteTodo>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		JSONArray a = data == null ? null : data.optJSONArray("list");
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(new DeleteTodo(getString(a.getJSONObject(i), "msgId")));
		}
	}

	public List<DeleteTodo> getList() {
		return list;
	}

	/** One deleted todo message. */
	public static class DeleteTodo {
		private final String msgId;

		public DeleteTodo(String msgId) {
			this.msgId = msgId;
		}

		public String getMsgId() {
			return msgId;
		}
	}
}
