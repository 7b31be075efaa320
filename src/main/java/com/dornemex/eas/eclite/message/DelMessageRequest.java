/*
 * Builds the request that deletes one message: groupId and msgId name the message, and publicId is
 * also sent for a public account's conversation. getParams lists all three keys on each call,
 * whichever setters were called.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Deletes one message of a conversation (of a public account when publicId is set). */
public class DelMessageRequest extends Request {
	private String groupId;
	private String msgId;
	private String publicId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("msgId", msgId).p("publicId", publicId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/delMessage.action");
	}
}
