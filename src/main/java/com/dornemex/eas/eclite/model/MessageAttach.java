package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An attachment of a message (param of RecMessageItem): for a file its id, extension, name, size;
 * for a todo message its source (the app's id, title and icon) and the page it links to.
 */
public class MessageAttach implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = "";
	/** A file's size in bytes, as text. */
	public String value = "";
	/** A file's extension. */
	public String type = "";
	/** A file's id, or a todo source's icon. */
	public String picUrl = "";
	public String dateTime = "";
	public boolean isEncrypted;
	public String appid = "";
	public String title = "";
	public String url = "";

	/**
	 * Expects a non-null object; absent keys give blanks and isEncrypted false.
	 */
	public static MessageAttach parse(JSONObject o) {
		MessageAttach a = new MessageAttach();
		a.name = o.optString("name");
		a.value = o.optString("value");
		a.type = o.optString("type");
		a.picUrl = o.optString("picUrl");
		a.dateTime = o.optString("dateTime");
		a.isEncrypted = o.optBoolean("isEncrypted");
		a.appid = o.optString("appid");
		a.title = o.optString("title");
		a.url = o.optString("url");
		return a;
	}
}
