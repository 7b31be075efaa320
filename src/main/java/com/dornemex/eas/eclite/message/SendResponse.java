package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** The answer to a sent message: only the base Response handling applies. */
public class SendResponse extends Response {

	/**
	 * The body is left unread; only the envelope is handled.
	 */
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}
}
