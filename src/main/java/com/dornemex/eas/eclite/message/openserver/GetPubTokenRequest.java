package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for the signed token a public account's page gets (its menu, or
 * "pubmessagelink" for a message link), for the user (openid) on this device.
 */
public class GetPubTokenRequest extends Request {
	private String deviceid;
	/**
	 * A menu's id, or "pubmessagelink" for a message link.
	 */
	private String menuid;
	private String opentoken;
	private String openid;
	private String pubaccid;

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public void setOpentoken(String opentoken) {
		this.opentoken = opentoken;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPubaccid(String pubaccid) {
		this.pubaccid = pubaccid;
	}

	public String getPubaccid() {
		return pubaccid;
	}

	@Override
	public Pair[] getParams() {
		// All five params are listed on every call; any left unset stays null.
		return Pair.p("deviceid", deviceid).p("menuid", menuid).p("opentoken", opentoken).p("openid", openid)
				.p("pubaccid", pubaccid).get();
	}

	@Override
	public void genMetaData() {
		// Type 3 with a path under pubacc, unlike the type-1 ecLite requests.
		setTypeAndAction(3, "pubacc/pubToken.action");
	}
}
