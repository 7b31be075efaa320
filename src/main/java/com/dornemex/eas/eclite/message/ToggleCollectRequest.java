/*
 * Sets whether a group is a favourite: getParams sends the groupId and the status given to the
 * setters under the toggleCollect action.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Keeps a group among the favourites (status 1) or drops it (0). */
public class ToggleCollectRequest extends Request {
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
		// status goes out unchecked; an unset one is 0.
		return Pair.p("groupId", groupId).p("status", status).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/toggleCollect.action");
	}
}
