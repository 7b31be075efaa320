/*
 * Sends the toggleQrCode action with two form parameters, groupId and status. Both come from
 * initParams, so it must be called before getParams, or they go out as null and 0.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class ToggleQrCodefRequest extends Request {
	
	private String groupId;
	private int status;
	private  String current3gNo;
	private String currentUserId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("status", status).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/toggleQrCode.action");
	}
	
	/**
	 * Takes the arguments in the order current3gNo, currentUserId, groupId, status.
	 */
	public void initParams(String current3gNo,String currentUserId,String groupId,int status) {
		this.current3gNo = current3gNo;
		this.currentUserId = currentUserId;
		this.groupId = groupId;
		this.status = status;
	}

}
