package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * A page of a todo conversation's messages of one kind (todoType "undo", "done", or "notify" for
 * all): type "new" asks for those after msgId (the newest when blank), "old" for those before it.
 */
public class TodoMessageListRequest extends Request {
	private String groupId;
	private String userId;
	/**
	 * 0 unless set; it is sent as is.
	 */
	private int count;
	/**
	 * Sent under the param name "type": "new" or "old".
	 */
	private String mType;
	private String msgId;
	private String todoType;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setTodoType(String todoType) {
		this.todoType = todoType;
	}

	@Override
	public Pair[] getParams() {
		// All six params are listed on every call; a blank msgId with type "new" asks for the
		// newest.
		return Pair.p("groupId", groupId).p("userId", userId).p("count", count).p("type", mType)
				.p("msgId", msgId).p("todoType", todoType).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/todoMsgList.action");
	}
}
