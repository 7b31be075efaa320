package com.melvenix.android.util;

import java.util.List;

/** Checks of values and lists. */
public class VerifyTools {

	/** Whether the list has reached the limit; a limit of 0 means none, never reached. */
	public static boolean ifUpToLimitCounts(List<?> list, int limitCount) {
		// A null list, or a limit of 0 or below, never counts as reached.
		return limitCount > 0 && list != null && list.size() >= limitCount;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
