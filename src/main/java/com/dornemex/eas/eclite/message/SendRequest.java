/*
 * Sends one message, taking groupId, toUserId, msgType and content from the SendMessageItem set
 * through setMessage.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Sends one message to a conversation. */
public class SendRequest extends Request {
	private SendMessageItem msg;

	public void setMessage(SendMessageItem msg) {
		this.msg = msg;
	}

	@Override
	public Pair[] getParams() {
		// setMessage must come first: these reads dereference msg, which is null until then.
		return Pair.p("groupId", msg.groupId).p("toUserId", msg.toUserId).p("msgType", msg.msgType)
				.p("content", msg.content).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/send.action");
	}
}
