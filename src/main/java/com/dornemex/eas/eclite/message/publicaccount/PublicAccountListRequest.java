/*
 * Asks for public accounts by a comma-separated id string, set through setPubAcctIds and sent as
 * pubAcctIds under the pubAcctList action.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The public accounts of the comma-separated ids (answered by ListResponse). */
public class PublicAccountListRequest extends Request {
	private String pubAcctIds;

	public void setPubAcctIds(String pubAcctIds) {
		this.pubAcctIds = pubAcctIds;
	}

	@Override
	public Pair[] getParams() {
		// The string goes out as given; nothing here splits or checks it.
		return Pair.p("pubAcctIds", pubAcctIds).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/pubacc/pubAcctList.action");
	}
}
