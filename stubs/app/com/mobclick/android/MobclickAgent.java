/*
 * Stand-in for the Umeng SDK's analytics and update agent (outside code that can't be had here):
 * only the members the app calls. Analytics calls do nothing; an update check always answers
 * "no update" (status 1) on the main thread to the listener set by then.
 */
package com.mobclick.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent {
	/**
	 * Never read here; in the Umeng SDK, true makes update show its own update dialog.
	 */
	public static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context) {
	}
}
