/*
 * Stand-in for the Umeng SDK's update listener (outside code that can't be had here): the one
 * member the app implements.
 */
package com.mobclick.android;

public interface UmengUpdateListener {
	/** status 0: an update is there; 1: no update. */
	void onUpdateReturned(int status);
}
