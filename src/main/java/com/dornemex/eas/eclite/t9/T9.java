package com.dornemex.eas.eclite.t9;

import android.content.Context;

/** The local search index over the cached people, groups and public accounts. (Issue 12.) */
public class T9 {
	private static final T9 INSTANCE = new T9();

	public static T9 get() {
		return INSTANCE;
	}

	public void startT9(Context ctx) {
	}

	public void stop() {
	}
}
