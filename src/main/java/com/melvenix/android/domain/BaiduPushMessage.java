/*
 * Turns a push payload string into a BaiduPushMessage, accepting three shapes: a "content" field
 * holding either nested JSON with "aps" and "userinfo" or plain text with flat sibling fields, a
 * top-level "aps" and "userinfo" pair, or any other JSON object, whose whole text becomes the
 * content. isXTMessage and isMultiTalkMode then classify the result from the type and mode set
 * here.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessage extends PushMessage implements Serializable {
	private static final long serialVersionUID = -1910538696085376894L;
	public String content;
	public String type;
	public String bizId;
	public String date;
	public String id;
	public String eid;
	public String groupName;
	public String networkId;
	public String todoPriStatus; // 任务最高优先级状态 当前有1-红旗 2-黄旗

	public String sound;

	public int unread;
	public int mode;

	public final static int MULTITALKMODE = 3;// 组讨论模式

	@Override
	public boolean isMultiTalkMode() {
		return mode == MULTITALKMODE;
	}

	@Override
	public boolean isXTMessage() {
		return "-1".equals(type);
	}

	public static BaiduPushMessage parseMessage(String message) throws JSONException {
		BaiduPushMessage bpm = new BaiduPushMessage();
		JSONObject json = new JSONObject(message);
		if (json.has("content")) {
			String content = json.optString("content");
			// A plain text check picks this branch, so content that contains both quoted keys but
			// is not valid JSON makes the next line throw JSONException to the caller.
			if (content.contains("\"aps\"") && content.contains("\"alert\"")) {
				JSONObject contentJson = new JSONObject(content);
				String aps = contentJson.optString("aps");
				JSONObject apsJson = new JSONObject(aps);
				bpm.content = apsJson.optString("alert");
				String userInfo = contentJson.optString("userinfo");
				JSONObject userInfoJson = new JSONObject(userInfo);
				// getString throws when "t", "i" or "n" is missing, so a partial userinfo fails
				// the whole parse.
				bpm.type = userInfoJson.getString("t");
				bpm.bizId = userInfoJson.getString("i");
				bpm.networkId = userInfoJson.getString("n");
			} else {
				bpm.content = json.getString("content");
				bpm.type = "-1";// 信天游
				bpm.groupId = json.optString("groupId");
				// A groupId containing "XT-10001" moves type from "-1" to "3", so isXTMessage then
				// returns false for it.
				if (bpm.groupId != null && bpm.groupId.contains("XT-10001")) {
					bpm.type = "3";// 多人讨论也是信天游
				}
				bpm.bizId = json.optString("msgId");
				bpm.networkId = json.optString("networkId");
				// optInt gives 0 when mode is absent, so isMultiTalkMode is true only for an
				// explicit 3.
				bpm.mode = json.optInt("mode");
				bpm.sound = json.optString("sound");

				bpm.todoPriStatus = json.optString("todoPriStatus");
			}
		} else if (json.has("aps")) {
			JSONObject aps = json.getJSONObject("aps");
			bpm.content = aps.getString("alert");
			JSONObject userinfo = json.getJSONObject("userinfo");
			bpm.type = userinfo.getString("t");
			bpm.bizId = userinfo.getString("i");
			bpm.networkId = userinfo.getString("n");
		} else {
			// Reached only for a JSON object with neither key; text that is not JSON has already
			// thrown at the parse above.
			bpm.content = message;
		}
		return bpm;
	}
}
