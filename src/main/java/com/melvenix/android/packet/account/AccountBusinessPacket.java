package com.melvenix.android.packet.account;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;

/** The account server's packets. */
public class AccountBusinessPacket {

	/** 记录最近登录时间 */
	public static HttpClientKDCommonPostPacket noteHasLogin() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", Me.get().id);
			params.put("eid", Me.get().open_eid);
		} catch (Exception e) {
			// put only fails on a null key
		}
		return new HttpClientKDCommonPostPacket("/account/noteHasLogin", params);
	}

	/** The QR code (url and validity text) by which people join the group. */
	public static HttpClientKDCommonPostPacket getInnerGroupQrcode(String groupId) {
		JSONObject params = new JSONObject();
		try {
			params.put("groupId", groupId);
		} catch (Exception e) {
			// put only fails on a null key
		}
		return new HttpClientKDCommonPostPacket("/account/innerGroupQrcode", params);
	}
}
