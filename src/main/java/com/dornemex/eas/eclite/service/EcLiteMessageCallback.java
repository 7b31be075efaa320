package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.support.net.Response;

/** A listener of the EcLite services: told of each answer of its type (see EcLiteMessageWhat). */
public interface EcLiteMessageCallback {
	void callback(Response response);

	/**
	 * Matched against the job's code on every answer, so it must not change.
	 */
	int getType();
}
