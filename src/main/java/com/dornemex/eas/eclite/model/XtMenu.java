package com.dornemex.eas.eclite.model;

/**
 * A menu entry that opens a page: a public account's menu item or a light app (appid set), with
 * its name and url.
 */
public class XtMenu {
	/**
	 * id has no setter, so it stays null; every field is null until set.
	 */
	private String id;
	private String appid;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
