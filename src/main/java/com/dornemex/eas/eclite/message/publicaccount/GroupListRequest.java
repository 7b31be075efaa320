/*
 * Asks for a public account's conversations changed since a time, sending publicId and
 * lastUpdateTime from the setters under the ecLite/pubacc groupList action.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The conversations of a public account changed since lastUpdateTime. */
public class GroupListRequest extends Request {
	private String publicId;
	private String lastUpdateTime;

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("publicId", publicId).p("lastUpdateTime", lastUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		// Same type 1 as the ecLite/convers requests, but the pubacc action path.
		setTypeAndAction(1, "ecLite/pubacc/groupList.action");
	}
}
