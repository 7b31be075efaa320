/*
 * Builds the request for the company's mCloud parameters: one mid pair, sent to the action
 * param/mcloudParam.action with type 2.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The company's mCloud parameters (answered by McloudParamResponse). */
public class McloudParamRequest extends Request {
	private String mid;

	public void setMid(String mid) {
		this.mid = mid;
	}

	@Override
	public Pair[] getParams() {
		// setMid must run before getParams reads the field; until then mid is null.
		return Pair.p("mid", mid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "param/mcloudParam.action");
	}
}
