/*
 * Asks for the messages of a public account's conversation since a time, sending groupId, publicId
 * and lastUpdateTime from the three setters.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The messages of a public account's conversation since lastUpdateTime. */
public class RecordTimelineRequest extends Request {
	private String groupId;
	private String publicId;
	private String lastUpdateTime;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		// Unlike the ecLite/convers timeline request, the second parameter is publicId rather than
		// userId.
		return Pair.p("groupId", groupId).p("publicId", publicId).p("lastUpdateTime", lastUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/pubacc/recordTimeline.action");
	}
}
