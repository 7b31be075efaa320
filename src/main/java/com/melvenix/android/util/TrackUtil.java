package com.melvenix.android.util;

import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

/** Usage events, recorded locally (no analytics service here). */
public class TrackUtil {

	/**
	 * Written to the log under the tag "Track", nowhere else.
	 */
	public static void traceEvent(Context ctx, String event) {
		LogUtil.i("Track", event);
	}

	/** An event with a value, e.g. a switch turned on. */
	public static void traceEvent(Context ctx, String event, String value) {
		// The event and value are joined by one space, e.g. "sound on".
		LogUtil.i("Track", event + " " + value);
	}

	/** What a contact search ended with. */
	public static void sendContactSearchType(Context ctx, String text) {
		// Logged as one "contact_search" event followed by the text.
		LogUtil.i("Track", "contact_search " + text);
	}
}
