/*
 * Builds the request that clears one conversation's messages; groupId is its only parameter and
 * must be set before getParams is called.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Clears a conversation's messages on the server. */
public class DelGroupRecordRequest extends Request {
	private String groupId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/delGroupRecord.action");
	}
}
