/*
 * A request that sends only the mid parameter, set through setMid, to the
 * lightapp/defaultApps.action path.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The company's default light apps (answered by ListResponse). */
public class DefaultLightAppRequest extends Request {
	private String mid;

	public void setMid(String mid) {
		this.mid = mid;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("mid", mid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "lightapp/defaultApps.action");
	}
}
