package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks mCloud for a light app's url signed with a ticket for the user's company (mid), with the
 * app's name and title colours (answered by LightAppURLResponse). urlParam is the menu's own url.
 */
public class LightAppURLRequest extends Request {
	private String mid;
	private String appid;
	private String urlParam;

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setUrlParam(String urlParam) {
		this.urlParam = urlParam;
	}

	@Override
	public Pair[] getParams() {
		// All three parameters go in every request; urlParam carries the menu's own url to be
		// signed.
		return Pair.p("mid", mid).p("appid", appid).p("urlParam", urlParam).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "lightapp/url.action");
	}
}
