package com.dornemex.eas.eclite.ui.image.lib;

import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/** Picture memory of the screens. */
public class ImageUitls {

	/** Lets go of the pictures held in memory (a screen that showed many closes; main thread). */
	public static void cleanUnusedBitmapCache() {
		// Glide requires clearMemory on the main thread. Only memory is cleared; the disk cache
		// stays.
		Glide.get(AndroidUtils.appCtx()).clearMemory();
	}
}
