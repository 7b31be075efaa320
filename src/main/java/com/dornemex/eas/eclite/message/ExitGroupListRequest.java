package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The ids of the groups the user left or was removed from since the time (answered by ListResponse). */
public class ExitGroupListRequest extends Request {
	private String lastUpdateTime;

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		// The answer is read as ListResponse: group ids under list, and the server time under
		// lastUpdateTime.
		return Pair.p("lastUpdateTime", lastUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/exitGroupList.action");
	}
}
