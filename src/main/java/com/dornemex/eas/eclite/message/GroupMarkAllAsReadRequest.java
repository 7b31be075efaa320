/*
 * Asks the server to mark all of one conversation's messages read; setGroupId supplies the id that
 * getParams sends.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Marks everything in a conversation as read. */
public class GroupMarkAllAsReadRequest extends Request {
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
		// Type 1, as the other ecLite/convers requests.
		setTypeAndAction(1, "ecLite/convers/markAllRead.action");
	}
}
