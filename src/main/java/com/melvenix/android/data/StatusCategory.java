/*
 * Kinds of status timeline, each with the Chinese label shown for it. Only the public timeline is
 * defined.
 */
package com.melvenix.android.data;

/** The kinds of status timelines. */
public enum StatusCategory {
	publicTimeline("动态");

	private final String displayName;

	StatusCategory(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
