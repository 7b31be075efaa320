package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

/** A community network the user belongs to. */
public class Network {
	private String sub_domain_name;

	public String getSub_domain_name() {
		return sub_domain_name;
	}

	/** The user's networks of a kind ("ALL": every kind). (Issue 4 fills them.) */
	public static List<Network> getNetwroks(String kind) {
		return new ArrayList<Network>();
	}
}
