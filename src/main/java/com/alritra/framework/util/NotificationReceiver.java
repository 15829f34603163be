/*
 * Handles taps on the notifications posted by AlarmReceiver. For the matching action it launches
 * GameActivity in a new task, then passes the notification's key to
 * FrameworkHelper.onHandleLocalNotification only if the game already reports being in the
 * foreground. Intents with any other action do nothing beyond the first log line.
 */
package com.alritra.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;

public class NotificationReceiver extends BroadcastReceiver {
	private static final String TAG = NotificationReceiver.class.getSimpleName();
	
	public void onReceive(Context context, Intent intent){
		android.util.Log.i(TAG, "the app process is dead");
		if( TYNotificationManager.NOTIFICATION_NOTIFICATION_ACTION.equals(intent.getAction()) )
		{
			Intent i = new Intent(context, GameActivity.class);
			// A receiver's context has no activity task, so starting an activity from it needs
			// this flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i); 
			android.util.Log.i(TAG, "重新进入游戏");
			String key = intent.getStringExtra("key");
			android.util.Log.e(TAG, "receive notification with key :" + key);
			if(FrameworkHelper.getIsGameForeGround()){
				FrameworkHelper.onHandleLocalNotification(key);
			}
		}

	}
}
