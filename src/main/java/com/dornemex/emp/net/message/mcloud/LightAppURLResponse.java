/*
 * Decodes a server reply's "data" object into a URL, a name, two colour strings and a ticket,
 * which callers then read through the getters after the base Response has run decodeBody. When
 * "data" is JSON null or an empty string, every field stays null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class LightAppURLResponse extends Response {

	private String lightAppURL;
	private String name;
	private String prograssBarBgColor;
	private String titleBgColor;
	private String ticket;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		if (bodyJSON.isNull("data")
				|| bodyJSON.optString("data").length() == 0) {
			return;
		}
		JSONObject obj = bodyJSON.getJSONObject("data");
		lightAppURL = obj.optString("url");
		name = obj.optString("name");
		titleBgColor = obj.optString("titleBgColor");
		// The progress bar colour field is filled from the "titlePbColor" key, not from a key
		// named after the field.
		prograssBarBgColor = obj.optString("titlePbColor");
		ticket = obj.optString("ticket");
	}

	public String getLightAppURL() {
		return lightAppURL;
	}

	public String getName() {
		return name;
	}

	public String getTitleBgColor() {
		return titleBgColor;
	}

	public String getPrograssBarBgColor() {
		return prograssBarBgColor;
	}

	public String getTicket() {
		return ticket;
	}

}
