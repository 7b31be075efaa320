package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

/** Screen helpers shared by several screens. */
public class ActivityUtils {

	/** Opens the url in the in-app browser, with backName on its back button and no title. */
	public static void gotoNewsWebActivity(Activity act, String url, String backName) {
		// Passes null for the title argument, so the page shows no title.
		LightAppJump.gotoNewsWebViewActivity(act, url, backName, null);
	}

	/** Puts the drawable left of the text (at its own size). */
	public static void setTextViewDrawableLeft(TextView tv, int resId) {
		// The zeros clear the top, right and bottom drawables, so any set there earlier are
		// removed.
		tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public static void cleanTextViewDrawable(TextView tv) {
		// All four sides get 0, which removes every compound drawable.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/** Gone or going: nothing more should be shown on it. */
	public static boolean isActivityFinishing(Activity act) {
		// A null activity counts as finishing. isDestroyed needs API level 17 or later.
		return act == null || act.isFinishing() || act.isDestroyed();
	}

	/** Hides the soft keyboard of the screen. */
	public static void hideInputManager(Activity act) {
		// With no focused view there is no window token to hide from, so nothing is done.
		View focus = act.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
