/*
 * Opens SettingActivity from the first options-menu item of the main tabs and builds it from the
 * intent that item started. It then taps rows of its two lists. Each tap is followed by a run of
 * the main looper, so posted dialogs and toasts exist before they are checked.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.activity.MainTobHostActivity;
import com.ixmerex.activity.SettingActivity;
import com.ixmerex.activity.TaobaoActivity;
import com.ixmerex.xianggou.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the main tabs' menu. */
public class SettingsTest extends AppTestCase {

	private SettingActivity settings;

	private void openSettings() {
		MainTobHostActivity main = startApp();
		// Menu item 0 is the settings entry.
		shadowOf(main).clickMenuItem(0);
		settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
	}

	private void tapRow(int list, int row) {
		((ListView) settings.findViewById(list)).performItemClick(null, row, 0);
		// Runs whatever the row's handler posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void versionLineAndAboutDialogCheckingForUpdates() {
		openSettings();
		// The line is the app name, "(android) " and the version name 1.0.
		assertEquals(settings.getString(R.string.app_name) + "(android) 1.0",
				((TextView) settings.findViewById(R.id.set_text)).getText().toString());
		tapRow(R.id.set_list_1, 0);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.aboutMessage), shadowOf(about).getMessage().toString());
		// The about dialog's negative button leads to the R.string.norefresh toast once the looper
		// has run.
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(settings.getString(R.string.norefresh), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsOpenMyTaobaoClearTheCacheAndCallFeedback() throws Exception {
		openSettings();
		tapRow(R.id.set_list_1, 1);
		Intent intent = nextStarted(settings);
		assertEquals(TaobaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://h5.m.taobao.com/awp/mtb/mtb.htm", intent.getStringExtra("url"));

		// The clear-cache row removes only the file named by UrlImageViewHelper for an image URL;
		// other.txt in the same folder must survive.
		File picture = new File(settings.getFilesDir(), UrlImageViewHelper.getFilenameForUrl("http://img.example/1.jpg"));
		File other = new File(settings.getFilesDir(), "other.txt");
		assertTrue(picture.createNewFile() && other.createNewFile());
		tapRow(R.id.set_list_2, 0);
		assertEquals(settings.getString(R.string.clearcache), ShadowToast.getTextOfLatestToast());
		assertTrue(!picture.exists() && other.exists());

		tapRow(R.id.set_list_2, 1);
		// The feedback row's only visible trace here is exactly one log line under the
		// UMFeedbackService tag.
		assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").size() == 1);
	}

	@Test
	public void shareRowOpensTheShareSheetWithTheAppName() {
		openSettings();
		tapRow(R.id.set_list_2, 2);
		Intent chooser = nextStarted(settings);
		// The share row wraps an ACTION_SEND intent in a chooser. The inner intent is read from
		// EXTRA_INTENT and carries the app name as its text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(settings.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));

		settings.findViewById(R.id.btnBack).performClick();
		assertTrue(settings.isFinishing());
	}
}
