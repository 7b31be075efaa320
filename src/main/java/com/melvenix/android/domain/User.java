package com.melvenix.android.domain;

/** The user a login answers with. */
public class User {
	/**
	 * Filled from the login answer; both stay null until set.
	 */
	public String id;
	public String name;
}
