package com.melvenix.android.domain;

import com.melvenix.android.config.RuntimeConfig;

import java.util.ArrayList;
import java.util.List;

/** A community network the user belongs to. */
public class Network {
	private String sub_domain_name;

	Network(String sub_domain_name) {
		this.sub_domain_name = sub_domain_name;
	}

	public String getSub_domain_name() {
		return sub_domain_name;
	}

	/** The user's networks as the latest unread counts name them ("ALL": every kind, the only one asked). */
	public static List<Network> getNetwroks(String kind) {
		// A copy of the current snapshot's list, so changing it leaves the counts untouched.
		return new ArrayList<Network>(RuntimeConfig.getCount().networks);
	}
}
