package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A snapshot of the unread counts the server reports. */
public class Count {
	private long inbox_count;
	private long invite_count;
	private boolean publicStatus;
	private boolean tokenExpired;
	/**
	 * Keyed by sub_domain_name. A repeated name keeps the last notices count, while networks lists
	 * it twice.
	 */
	private Map<String, Integer> communityNotices = new HashMap<String, Integer>();
	/** The user's community networks as the counts name them. */
	final List<Network> networks = new ArrayList<Network>();

	/** The counts from the server's answer (networks: sub_domain_name and its notices). */
	public static Count parse(JSONObject o) {
		Count c = new Count();
		// Missing keys read as 0 or false.
		c.inbox_count = o.optLong("inbox_count");
		c.invite_count = o.optLong("invite_count");
		c.publicStatus = o.optBoolean("publicStatus");
		c.tokenExpired = o.optBoolean("tokenExpired");
		JSONArray nets = o.optJSONArray("networks");
		for (int i = 0; nets != null && i < nets.length(); i++) {
			JSONObject n = nets.optJSONObject(i);
			c.networks.add(new Network(n.optString("sub_domain_name")));
			c.communityNotices.put(n.optString("sub_domain_name"), n.optInt("notices"));
		}
		return c;
	}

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
