/*
 * Hosts the app's three tabbed screens and switches between them from a bottom radio group.
 * onCreate initializes Configure before adding the tabs, then schedules a daily broadcast to
 * JuReceiver at 9:55 local time, carrying an on/off flag kept in preferences. The options menu
 * opens settings or an exit dialog, and the back key exits only when pressed twice within two
 * seconds.
 */
package com.ixmerex.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixmerex.receiver.JuReceiver;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainTobHostActivity extends TabActivity {
	RadioGroup radioGroup;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	RelativeLayout bottom_layout;
	private SharedPreferences mPrefs;
	private String Alarm_TAG = "alarm";
	private String Alarm_KAIGUN = "isopen";

	/**
	 * Each radio id maps to a tab tag; these tags must match the ones given to newTabSpec in
	 * onCreate.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioHome:
				tabHost.setCurrentTabByTag("home");
				break;
			case R.id.radioShopping:
				tabHost.setCurrentTabByTag("shopping");
				break;
			case R.id.radioTheme:
				tabHost.setCurrentTabByTag("theme");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabhost);
		Configure.init(this);// 最先初始化的.

		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		tabHost = getTabHost();

		// The tabs are added after Configure.init, so each tab activity starts with Configure
		// already set up.
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("Home")
				.setContent(new Intent(this, NineActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("shopping").setIndicator("Shopping")
				.setContent(new Intent(this, FoundActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("theme").setIndicator("Theme")
				.setContent(new Intent(this, MeActivity.class)));
		SetAlarm();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 1, R.string.setting).setIcon(
				android.R.drawable.ic_menu_set_as);
		menu.add(0, 1, 2, R.string.backapp).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		// Ids 0 and 1 are the ones given in onCreateOptionsMenu. The method returns true for every
		// item, marking it handled.
		switch (item.getItemId()) {
		case 0: {
			Intent intent = new Intent();
			intent.setClass(MainTobHostActivity.this, SettingActivity.class);
			startActivity(intent);
		}
			break;
		case 1: {
			dialog();
			break;
		}
		}
		return true;
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.backappmess);
		builder.setTitle(R.string.warn);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming ends the whole process at once, rather than finishing only
						// this activity.
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});

		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * The first back press sets isExit, shows a toast and schedules a fresh TimerTask to clear
	 * isExit after 2000 ms, since Timer rejects a task scheduled twice. A press while isExit is
	 * set exits.
	 */
	private static Boolean isExit = false;

	Timer tExit = new Timer();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down counts. Key-up events and auto-repeats from a held key pass by
		// this block without changing isExit.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			if (!isExit) {
				isExit = true;
				Log.v("Log", "准备退出");
				Toast.makeText(MainTobHostActivity.this, R.string.pressagain,
						Toast.LENGTH_LONG).show();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				Log.v("Log", "即将退出");
				finish();
				System.exit(0);
			}
		}
		// The back key goes no further, so there is no default back handling. Every other key
		// goes on to the views and the options menu.
		return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
	}

	private void SetAlarm() {
		mPrefs = getSharedPreferences(Alarm_TAG, MODE_PRIVATE);
		// The preference holds a string flag, and null means it was never written. On that first
		// launch "1" is both stored and sent; a stored value is sent as it is.
		String IsOpen = mPrefs.getString(Alarm_KAIGUN, null);
		// 每次安装app时 都默认开启.
		if (IsOpen == null) {
			IsOpen = "1";
			openAlarm();
		}

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		long now = System.currentTimeMillis();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The target is 9:55:00.000 today, moved a day on if that has passed. For example, at a
		// 10:30 launch 9:55 today is earlier than now, so the first alarm fires at 9:55 tomorrow
		// and then every 24 hours.
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 55);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long nexttime = calendar.getTimeInMillis();
		if (now > nexttime) {
			nexttime += AlarmManager.INTERVAL_DAY; // 一天为24小时
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, every launch gets the same PendingIntent
		// with its extra refreshed. setRepeating with that PendingIntent then replaces the earlier
		// alarm instead of adding another.
		Intent intent = new Intent(getApplicationContext(), JuReceiver.class);
		intent.putExtra("isopen", IsOpen);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The trigger time re-reads the clock and adds the remaining gap, so it lands on nexttime,
		// give or take the milliseconds between the two reads.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + (nexttime - now),
				AlarmManager.INTERVAL_DAY, pi);
	}

	private void openAlarm() {
		SharedPreferences sp = getSharedPreferences(Alarm_TAG, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Alarm_KAIGUN, "1");
		editor.commit();
	}
}
