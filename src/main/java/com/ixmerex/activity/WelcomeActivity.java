/*
 * Shows a full-screen splash, then after 1.5 seconds checks the network. With a connection
 * available it opens MainTobHostActivity and finishes; without one it asks whether to open the
 * system settings, and either answer finishes the splash.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.ixmerex.xianggou.R;

public class WelcomeActivity  extends Activity{
	
	ImageView imgLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		 requestWindowFeature(Window.FEATURE_NO_TITLE);    
		 //全屏
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,       
		           WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, which is why the title and
		// full-screen setup come first; calling it afterwards throws.
		setContentView(R.layout.aty_welcome);
		imgLog=(ImageView)findViewById(R.id.imgLog);
		JuSystem.setContext(this);//初始化Activity
		// The Handler is created on the main thread, so the delayed check runs there and can show
		// toasts and dialogs.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A splash already left with back goes no further.
				if (!isFinishing()) {
					NetWorkStatus();
				}
			}
		}, 1500);
		
	}
	private boolean NetWorkStatus() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean netStatus = true;

		// A null active network, or one that is not available, takes the dialog branch.
		if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable()) {
			netStatus = connManager.getActiveNetworkInfo().isAvailable();
			Toast.makeText(WelcomeActivity.this, "网络已经打开", Toast.LENGTH_LONG).show();
			Intent it = new Intent();
			it.setClass(WelcomeActivity.this, MainTobHostActivity.class);
			startActivity(it);
			// Finishing here drops the splash from the back stack, so back from the main screen
			// doesn't return to it.
			finish();
			WelcomeActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);

		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(WelcomeActivity.this)
					.setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Opens the general settings screen and finishes the splash, so coming back
					// from settings does not run this check again.
					Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
					WelcomeActivity.this.startActivity(mIntent);
					WelcomeActivity.this.finish();
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
					dialog.cancel();
					WelcomeActivity.this.finish();
				}
			}).show();
		}

		return netStatus;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
