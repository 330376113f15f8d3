package com.ixmerex.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the display by the first activity. Until init has run
 * both sizes are 0.
 */
public class Configure {
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static void init(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
