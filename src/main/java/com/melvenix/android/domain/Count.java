package com.melvenix.android.domain;

import java.util.HashMap;
import java.util.Map;

/** A snapshot of the unread counts the server reports. */
public class Count {
	private long inbox_count;
	private long invite_count;
	private boolean publicStatus;
	private boolean tokenExpired;
	private Map<String, Integer> communityNotices = new HashMap<String, Integer>();

	public long getInbox_count() {
		return inbox_count;
	}

	public long getInvite_count() {
		return invite_count;
	}

	public boolean hasPublicStatus() {
		return publicStatus;
	}

	public boolean isTokenExpired() {
		return tokenExpired;
	}

	public void setTokenExpired(boolean tokenExpired) {
		this.tokenExpired = tokenExpired;
	}

	/** Unread community notices by the network's sub-domain name. */
	public Map<String, Integer> getCommunityNotices() {
		return communityNotices;
	}
}
