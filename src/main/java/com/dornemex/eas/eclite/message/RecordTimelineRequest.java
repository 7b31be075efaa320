/*
 * Asks for one conversation's messages since a time, sending groupId, userId and lastUpdateTime as
 * set through the three setters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The messages of a conversation since lastUpdateTime. */
public class RecordTimelineRequest extends Request {
	private String groupId;
	private String userId;
	private String lastUpdateTime;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		// Any setter left uncalled leaves its field null when the parameters are built.
		return Pair.p("groupId", groupId).p("userId", userId).p("lastUpdateTime", lastUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		// Type 1 like the other ecLite/convers actions.
		setTypeAndAction(1, "ecLite/convers/recordTimeline.action");
	}
}
