package com.melvenix.android.ui.view;

import android.widget.PopupWindow;

/** The "@ mention" notice that drops in at the top of a chat screen; hideMention takes it away if shown. */
public class TopMentionCrouton extends PopupWindow {

	public static void hideMention(TopMentionCrouton crouton) {
		// A null or hidden notice is left alone, so this can be called at any time.
		if (crouton != null && crouton.isShowing()) {
			crouton.dismiss();
		}
	}
}
