package com.dornemex.eas.eclite.ui.utils;

/** The current session's ids. */
public class DfineAction {
	/** The logged-in person's id (names the user's database and settings). */
	public static String currentPersonId = "";
	/**
	 * Like currentPersonId, this is empty rather than null until a session sets it.
	 */
	public static String currentOpenId = "";
	/** Set after login: the stores may take new rows. */
	public static boolean insertEnable = false;
}
