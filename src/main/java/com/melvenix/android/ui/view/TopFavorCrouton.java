package com.melvenix.android.ui.view;

import android.widget.PopupWindow;

/** The "added to favourites" notice that drops in at the top of a chat screen; hideMention takes it away if shown. */
public class TopFavorCrouton extends PopupWindow {

	public static void hideMention(TopFavorCrouton crouton) {
		// A null or hidden notice is left alone, so this can be called at any time.
		if (crouton != null && crouton.isShowing()) {
			crouton.dismiss();
		}
	}
}
