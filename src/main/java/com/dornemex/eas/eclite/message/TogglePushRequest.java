/*
 * Switches a conversation's new-message alerts: getParams sends the groupId and status given to
 * the setters under the togglePush action.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Switches new-message alerts of a conversation on (status 1) or off (0). */
public class TogglePushRequest extends Request {
	private String groupId;
	private int status;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public Pair[] getParams() {
		// status goes out unchecked; left unset it is 0, which turns alerts off.
		return Pair.p("groupId", groupId).p("status", status).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/togglePush.action");
	}
}
