/*
 * Covers the splash, the tab host and the daily reminder. ShadowLooper advances the main looper by
 * exact amounts, so the splash's delay is checked on both sides of 1.5 s. The back-press test
 * instead sleeps in real time, because its window is measured against the clock. Started intents,
 * dialogs, toasts, alarms and notifications are all read from Robolectric shadows.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.ixmerex.activity.FoundActivity;
import com.ixmerex.activity.MainTobHostActivity;
import com.ixmerex.activity.MeActivity;
import com.ixmerex.activity.NineActivity;
import com.ixmerex.activity.SettingActivity;
import com.ixmerex.activity.WelcomeActivity;
import com.ixmerex.xianggou.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The splash, the main tabs, the daily reminder. */
public class StartupTest extends AppTestCase {

	@Test
	public void splashWithNetworkOpensTheMainTabsAfterOneAndAHalfSeconds() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// 1400 ms is short of the delay, so nothing has started yet. 100 ms more reaches 1500 ms:
		// the main tabs start, the network toast shows and the splash finishes.
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertNull(nextStarted(welcome));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(MainTobHostActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals("网络已经打开", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());

		// Back pressed before the delay must cancel the pending start, so after 1500 ms nothing
		// has been started.
		WelcomeActivity left = Robolectric.setupActivity(WelcomeActivity.class);
		left.onBackPressed();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertNull(nextStarted(left));
	}

	@Test
	public void splashWithoutNetworkAsksForTheSettings() {
		WelcomeActivity welcome = offlineSplash();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Offline, the dialog is titled 没有可用的网络. Its positive button opens the system settings and
		// finishes the splash.
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_SETTINGS, nextStarted(welcome).getAction());
		assertTrue(welcome.isFinishing());

		WelcomeActivity second = offlineSplash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The looper is run twice, so work posted during the first run is run as well before
		// nothing started is checked.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
		assertNull(nextStarted(second));
		assertTrue(second.isFinishing());
	}

	/**
	 * Offline is set before the splash is built, and 1500 ms of looper time passes, so the splash
	 * has reached its dialog when this returns.
	 */
	private static WelcomeActivity offlineSplash() {
		setOnline(false);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		return welcome;
	}

	@Test
	public void radioButtonsSwitchTheThreeTabs() {
		MainTobHostActivity main = startApp();
		// Index i of the three arrays belongs to the same tab; the "theme" tag holds MeActivity.
		String[] tags = { "shopping", "theme", "home" };
		int[] radios = { R.id.radioShopping, R.id.radioTheme, R.id.radioHome };
		Class<?>[] screens = { FoundActivity.class, MeActivity.class, NineActivity.class };
		for (int i = 0; i < tags.length; i++) {
			((RadioButton) main.findViewById(radios[i])).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
			// The tab's content intent names the activity class, so the check reads the spec
			// rather than a running activity.
			Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		// A hardware key reaches the focused button.
		main.findViewById(R.id.radioShopping).requestFocus();
		// DPAD_CENTER down then up on the focused radioShopping acts as a click and selects the
		// shopping tab.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("shopping", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void optionsMenuOpensSettingsAndAsksBeforeExit() {
		MainTobHostActivity main = startApp();
		// clickMenuItem returns true when the item was handled. Item 0 starts settings, and item 1
		// shows an exit dialog with R.string.backappmess.
		assertTrue(shadowOf(main).clickMenuItem(0));
		assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(shadowOf(main).clickMenuItem(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.backappmess), shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog; the main activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!dialog.isShowing() && !main.isFinishing());
	}

	/** A second press within the window would end the test's own process, so each press waits its window out. */
	@Test
	public void everyFirstBackPressWarnsAndOpensItsOwnTwoSecondWindow() throws InterruptedException {
		MainTobHostActivity main = startApp();
		for (int press = 0; press < 3; press++) {
			// The reset clears the last toast, so the pressagain text must appear anew on each
			// press.
			ShadowToast.reset();
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(main.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
			assertTrue(!main.isFinishing());
			// 2500 ms is longer than the two-second window, so the next press counts as a first
			// press again.
			Thread.sleep(2500);
		}
	}

	@Test
	public void reminderIsSetForTheNext0955AndPostsItsNotificationOnlyWhenOpen() {
		MainTobHostActivity main = startApp();
		// Starting the main tabs stores isopen as "1" in the "alarm" preferences.
		assertEquals("1", main.getSharedPreferences("alarm", 0).getString("isopen", null));
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The alarm repeats daily at 09:55 local time, and its first trigger lies in the future
		// but at most a day away. Started at 10:30, for example, the wait would be about 23 h 25
		// min.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(55, at.get(Calendar.MINUTE));
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);

		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A copy of the alarm's intent with isopen set to "0" posts no notification; the saved
		// intent itself posts one.
		main.sendBroadcast(new Intent(broadcast).putExtra("isopen", "0"));
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).size());

		main.sendBroadcast(broadcast);
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(main.getString(R.string.receivercont), shadowOf(n).getContentText().toString());
		// The notification's tap intent opens WelcomeActivity, so the app starts again from the
		// splash.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
	}
}
