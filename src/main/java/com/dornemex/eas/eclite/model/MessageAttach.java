package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/** An attachment of a message (param of RecMessageItem), e.g. a file: its id, extension, name, size. */
public class MessageAttach implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = "";
	/** A file's size in bytes, as text. */
	public String value = "";
	/** A file's extension. */
	public String type = "";
	/** A file's id. */
	public String picUrl = "";
	public String dateTime = "";
	public boolean isEncrypted;

	public static MessageAttach parse(JSONObject o) {
		MessageAttach a = new MessageAttach();
		a.name = o.optString("name");
		a.value = o.optString("value");
		a.type = o.optString("type");
		a.picUrl = o.optString("picUrl");
		a.dateTime = o.optString("dateTime");
		a.isEncrypted = o.optBoolean("isEncrypted");
		return a;
	}
}
