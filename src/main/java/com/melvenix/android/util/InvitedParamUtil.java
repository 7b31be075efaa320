/*
 * A single process-wide flag that one screen sets and later screens read; it keeps its value until
 * set again.
 */
package com.melvenix.android.util;

/** Whether the current flow started from an invitation. */
public class InvitedParamUtil {
	private static final InvitedParamUtil INSTANCE = new InvitedParamUtil();
	private boolean fromInvited;

	public static InvitedParamUtil get() {
		return INSTANCE;
	}

	public void setFromInvited(boolean fromInvited) {
		this.fromInvited = fromInvited;
	}

	public boolean isFromInvited() {
		return fromInvited;
	}
}
