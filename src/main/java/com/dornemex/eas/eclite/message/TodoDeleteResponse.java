package com.dornemex.eas.eclite.message;

import java.util.ArrayList;
import java.util.List;

/** The todo messages deleted since the asked time (answer to TodoDeleteListRequest), each with its msgId. */
public class TodoDeleteResponse extends ListResponse {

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

	public List<DeleteTodo> getDeleteTodos() {
		// Built anew from the list on every call.
		List<DeleteTodo> todos = new ArrayList<DeleteTodo>();
		for (int i = 0; i < getList().length(); i++) {
			// A non-object entry gives null here and throws; a missing msgId gives an empty
			// string.
			todos.add(new DeleteTodo(getList().optJSONObject(i).optString("msgId")));
		}
		return todos;
	}
}
