/*
 * Reads a circle ID from the reply, where "data" holds a "params" string that is itself JSON and
 * is parsed a second time to get "buluoNetworkId". If "data" or "params" is empty, the ID stays as
 * it was.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

/**
 * 添加圈子、邀请结果
 *
 */
public class WeChatCommunityReponse extends Response {
	/**
	 * 圈子ID
	 */
	private String buluoNetworkId;

	public void setBuluoNetworkId(String buluoNetworkId) {
		this.buluoNetworkId = buluoNetworkId;
	}

	public String getBuluoNetworkId() {
		return buluoNetworkId;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		if (bodyJSON.isNull("data") || bodyJSON.optString("data").length() == 0) {
			return;
		}
		JSONObject data = bodyJSON.getJSONObject("data");
		String params = data.optString("params");
		if(!StringUtils.isBlank(params)){
			// A non-blank "params" that is not valid JSON makes the JSONObject constructor throw
			// out of decodeBody.
			JSONObject namesObj = new JSONObject(params);
			buluoNetworkId = namesObj.optString("buluoNetworkId");
		}
	}

}
