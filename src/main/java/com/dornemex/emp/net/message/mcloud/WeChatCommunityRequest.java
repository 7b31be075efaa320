/*
 * Builds the request for the company's community network: the eid and oid pairs, sent to
 * lightapp/community.action with type 2.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Asks mCloud for the company's community network (answered by WeChatCommunityReponse). */
public class WeChatCommunityRequest extends Request {
	private String eid;
	private String oid;

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	@Override
	public Pair[] getParams() {
		// The pairs go in this order, eid then oid; a field whose setter was never called is still
		// null here.
		return Pair.p("eid", eid).p("oid", oid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "lightapp/community.action");
	}
}
