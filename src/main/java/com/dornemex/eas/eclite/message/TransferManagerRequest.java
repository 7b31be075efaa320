/*
 * Hands a group's management over: callers assign the public groupId and managerIds fields
 * directly, and getParams sends both.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Hands a group's management to another member. */
public class TransferManagerRequest extends Request {
	public String groupId;
	public String managerIds;

	@Override
	public Pair[] getParams() {
		// There are no setters; unassigned fields stay null.
		return Pair.p("groupId", groupId).p("managerIds", managerIds).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/transferManager.action");
	}
}
