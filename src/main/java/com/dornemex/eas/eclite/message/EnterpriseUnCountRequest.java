package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/** Whether each of the user's companies has news since the given times. */
public class EnterpriseUnCountRequest extends Request {
	/**
	 * Starts as an empty array, so "[]" is sent if setUserId is never called; setUserId swaps in
	 * the caller's array object.
	 */
	private JSONArray userId = new JSONArray();
	private String updateTime;
	private String lastUpdateTime;
	public String toDoDeleteUpdateTime;

	public void setUserId(JSONArray userId) {
		this.userId = userId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("userId", userId.toString()).p("updateTime", updateTime).p("lastUpdateTime", lastUpdateTime)
				.p("toDoDeleteUpdateTime", toDoDeleteUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/enterpriseUnCount.action");
	}
}
