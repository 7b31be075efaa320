package com.dornemex.eas.eclite.message;

import java.util.ArrayList;
import java.util.List;

/** The todo messages deleted since the asked time (answer to TodoDeleteListRequest). */
public class TodoDeleteResponse extends ListResponse {

	/** One deleted todo message. */
	public static class DeleteTodo {
		private String msgId;

		public String getMsgId() {
			return msgId;
		}
	}

	public List<DeleteTodo> getDeleteTodos() {
		List<DeleteTodo> todos = new ArrayList<DeleteTodo>();
		for (int i = 0; i < getList().length(); i++) {
			DeleteTodo d = new DeleteTodo();
			d.msgId = getList().optJSONObject(i).optString("msgId");
			todos.add(d);
		}
		return todos;
	}
}
