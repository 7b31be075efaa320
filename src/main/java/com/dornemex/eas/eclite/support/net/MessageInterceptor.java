package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

/**
 * Runs before a request is sent (false skips the call) and after its answer (false skips the
 * caller's callback).
 */
public interface MessageInterceptor {
	/**
	 * Lets everything through: no request is skipped, every callback runs.
	 */
	MessageInterceptor EMPTRY = new MessageInterceptor() {
		public boolean before(Activity ctx, Request req, Response resp) {
			return true;
		}

		public boolean after(Activity ctx, Request req, Response resp) {
			return true;
		}
	};

	boolean before(Activity ctx, Request req, Response resp);

	boolean after(Activity ctx, Request req, Response resp);
}
