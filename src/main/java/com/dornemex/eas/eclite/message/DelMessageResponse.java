package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** The answer to a message delete: only whether it succeeded. */
public class DelMessageResponse extends Response {

	/**
	 * The body is left unread; success is judged from the envelope alone.
	 */
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}
}
