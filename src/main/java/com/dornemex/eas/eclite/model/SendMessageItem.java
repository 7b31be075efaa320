package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A message to send to a conversation. */
public class SendMessageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields start blank or zero, never null.
	 */
	public String groupId = "";
	public String toUserId = "";
	public int msgType;
	public String content = "";
}
