package com.melvenix.android.util;

import java.util.HashMap;
import java.util.Map;

/** The todo states changed while the todo screen is open, by message id; cleared when it closes. */
public class TodoMsgStatusUtil {
	/**
	 * One map for the whole process; clear() is synchronized on this single instance.
	 */
	private static final TodoMsgStatusUtil INSTANCE = new TodoMsgStatusUtil();
	private final Map<String, String> states = new HashMap<String, String>();

	public static TodoMsgStatusUtil get() {
		return INSTANCE;
	}

	public synchronized void clear() {
		states.clear();
	}
}
