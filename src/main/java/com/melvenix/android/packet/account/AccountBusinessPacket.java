package com.melvenix.android.packet.account;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The account server's packets. */
public class AccountBusinessPacket {

	/** 记录最近登录时间 */
	public static HttpClientKDCommonPostPacket noteHasLogin() {
		return post("/account/noteHasLogin", "userId", Me.get().id, "eid", Me.get().open_eid);
	}

	/** The QR code (url and validity text) by which people join the group. */
	public static HttpClientKDCommonPostPacket getInnerGroupQrcode(String groupId) {
		return post("/account/innerGroupQrcode", "groupId", groupId);
	}

	/** A packet to the path whose JSON body holds the name, value pairs. */
	public static HttpClientKDCommonPostPacket post(String path, Object... namesAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return new HttpClientKDCommonPostPacket(path, new JSONObject(params));
	}
}
