package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** The people of the address book changed since the time (answered by ListResponse). */
public class AddressBookUpdateRequest extends Request {
	private String lastUpdateTime;

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("lastUpdateTime", lastUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		// Type 1 route; the changed people come back as a ListResponse's list and lastUpdateTime.
		setTypeAndAction(1, "ecLite/convers/addressBookUpdate.action");
	}
}
