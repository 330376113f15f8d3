package com.ixmerex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmerex.activity.WelcomeActivity;
import com.ixmerex.xianggou.R;

/**
 * Daily reminder: MainTobHostActivity schedules this broadcast with the "isopen" extra. When it is
 * "1" a notification is posted, and a tap on it opens the app.
 */
public class JuReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"1".equals(intent.getStringExtra("isopen"))) {
			return;
		}
		Intent open = new Intent(context, WelcomeActivity.class);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
		String text = context.getString(R.string.receivercont);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, notification);
	}
}
