package com.melvenix.android.util;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

/** Screen helpers shared by several screens. */
public class ActivityUtils {

	/** Opens the url in the in-app browser, with backName on its back button and no title. */
	public static void gotoNewsWebActivity(Activity act, String url, String backName) {
		LightAppJump.gotoNewsWebViewActivity(act, url, backName, null);
	}
}
