/*
 * Asks for one person's profile by the id given to setPersonId, sent as personId under the
 * personInfo action.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** One person's profile (answered by {@link PersonInfoResponse}). */
public class PersonInfoRequest extends Request {
	private String personId;

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("personId", personId).get();
	}

	@Override
	public void genMetaData() {
		// Type 1, as the other ecLite/convers requests.
		setTypeAndAction(1, "ecLite/convers/personInfo.action");
	}
}
