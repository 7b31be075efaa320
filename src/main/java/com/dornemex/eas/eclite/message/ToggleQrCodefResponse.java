/*
 * Response type for the QR-code toggle call; its decodeBody reads nothing from the body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class ToggleQrCodefResponse extends Response {

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {

	}

}
