package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The login answer of mCloud: the company's open token, EMP server and important app, and the user
 * ({@link ExtraData#plainObject}, with the user's partner type).
 */
public class AuthTokenResponse extends Response {

	public static class ExtraData {
		/** The logged-in user as the server describes it. */
		public JSONObject plainObject;
	}

	private String openToken = "";
	private String serverUrl = "";
	private String cust3gNo = "";
	private String longConnEnable = "";
	private String importantAppID = "";
	private int partnerType;
	private ExtraData extraData;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		// Without data every field keeps its default: empty strings, partner type 0 and a null
		// extraData.
		if (data == null) {
			return;
		}
		// optString gives "" for a missing key, so the string getters never return null.
		openToken = data.optString("openToken");
		serverUrl = data.optString("serverUrl");
		cust3gNo = data.optString("cust3gNo");
		longConnEnable = data.optString("longConnEnable");
		importantAppID = data.optString("importantAppID");
		// extraData stays null when the answer has no user, so callers must check it.
		JSONObject user = data.optJSONObject("user");
		if (user != null) {
			// This is 0 when the user has no partnerType.
			partnerType = user.optInt("partnerType");
			extraData = new ExtraData();
			extraData.plainObject = user;
		}
	}

	public ExtraData getExtraData() {
		return extraData;
	}

	public String getOpenToken() {
		return openToken;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getCust3gNo() {
		return cust3gNo;
	}

	/** "id,name" of the company's app shown as the job tab, "0" or blank when none. */
	public String getImportantAppID() {
		return importantAppID;
	}

	/** 1 for a partner from outside the company. */
	public int getPartnerType() {
		return partnerType;
	}

	/** Whether the company has push by long connection ("1") or not ("0"). */
	public String getLongConnEnable() {
		return longConnEnable;
	}
}
