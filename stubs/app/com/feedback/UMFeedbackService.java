/*
 * Stand-in for the Umeng feedback SDK (outside code that can't be had here): the one member the
 * app calls. It opens no feedback screen; it only logs the call.
 */
package com.feedback;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		Log.i("UMFeedbackService", "openUmengFeedbackSDK");
	}
}
