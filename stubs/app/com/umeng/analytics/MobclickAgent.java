/*
 * Stand-in for the Umeng SDK's analytics agent (outside code that can't be had here): only the
 * members the app calls. Analytics calls do nothing, and no online parameter is ever set.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameter is set: always "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
