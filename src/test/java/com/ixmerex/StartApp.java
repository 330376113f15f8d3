/*
 * Starts the app through startApp and prints the activity and tab the launch ends on, asserting
 * nothing, so it serves as a manual run rather than a check.
 */
package com.ixmerex;

import com.ixmerex.activity.MainTobHostActivity;

import org.junit.Test;

/**
 * The README's start command, not part of the test suite: the launcher, WelcomeActivity, under
 * Robolectric with the shop stand-in, through the splash into the activity it opens.
 */
public class StartApp extends AppTestCase {
	@Test
	public void start() {
		MainTobHostActivity main = startApp();
		System.out.println("WelcomeActivity -> " + main.getClass().getSimpleName() + ", tab "
				+ main.getTabHost().getCurrentTabTag());
	}
}
