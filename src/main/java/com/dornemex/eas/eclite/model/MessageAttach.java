package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An attachment of a message: for a todo message its source (the app's id, title and icon) and
 * the page it links to.
 */
public class MessageAttach implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appid = "";
	public String title = "";
	public String picUrl = "";
	public String url = "";

	public static MessageAttach parse(JSONObject o) {
		MessageAttach a = new MessageAttach();
		a.appid = o.optString("appid");
		a.title = o.optString("title");
		a.picUrl = o.optString("picUrl");
		a.url = o.optString("url");
		return a;
	}
}
