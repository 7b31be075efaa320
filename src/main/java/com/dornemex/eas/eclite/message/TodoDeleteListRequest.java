/*
 * Builds a JSON-mode request for the messageDelList action. Its body holds the caller-set
 * lastUpdateTime and a useMS flag that is always true, and it supplies no Pair parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class TodoDeleteListRequest extends Request {
	
	private String lastUpdateTime;
	
	
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String last_update_time) {
		this.lastUpdateTime = last_update_time;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // With org.json, putting a null value removes the key, so the body has no "lastUpdateTime"
        // when the setter was never called.
        jsonObject.put("lastUpdateTime", lastUpdateTime);
        jsonObject.put("useMS", true);

        return jsonObject;
    }
	
	@Override
	public void genMetaData() {
		setMode(MODE_JSON);
		setTypeAndAction(1, "ecLite/convers/messageDelList.action");
	}

}
