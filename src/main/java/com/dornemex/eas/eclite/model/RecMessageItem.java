package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A message received in a conversation. */
public class RecMessageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String msgId = "";
	public String groupId = "";
	public String fromUserId = "";
	public String sendTime = "";
	public int msgType;
	public String content = "";
}
