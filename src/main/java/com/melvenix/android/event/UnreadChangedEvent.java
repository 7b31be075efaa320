package com.melvenix.android.event;

import com.melvenix.android.domain.Count;

/** Posted on the bus when the unread counts changed. */
public class UnreadChangedEvent {
	private final Count count;

	public UnreadChangedEvent(Count count) {
		// Holds the snapshot as given; it is not copied.
		this.count = count;
	}

	public Count getCount() {
		return count;
	}
}
