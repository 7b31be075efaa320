/*
 * Reads the display's width and height in pixels from the context resources' DisplayMetrics, with
 * no density scaling.
 */
package com.melvenix.android.util;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class DensityUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
