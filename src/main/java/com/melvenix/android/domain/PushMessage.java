package com.melvenix.android.domain;

import java.io.Serializable;

/** A push notification's payload. */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String groupId;

	/** A multi-person voice talk. */
	public boolean isMultiTalkMode() {
		// Always false, as isXTMessage() is.
		return false;
	}

	/** A chat message. */
	public boolean isXTMessage() {
		return false;
	}
}
