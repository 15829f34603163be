/*
 * Turns an incoming broadcast that carries "content" and "key" extras into either an immediate
 * in-game callback or a system notification. onReceive builds a broadcast intent aimed at
 * NotificationReceiver with the same extras and wraps it in a PendingIntent. It then checks
 * FrameworkHelper.isForeGround(). In the foreground the key goes straight to
 * FrameworkHelper.onHandleLocalNotification; otherwise addNotification posts a notification whose
 * tap fires that PendingIntent. A static counter gives each posted notification its own id.
 */
package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.main.FrameworkHelper;

public class AlarmReceiver extends BroadcastReceiver{

	private static final String TAG = AlarmReceiver.class.getSimpleName();
	//notification 指示标记
	public static int NOTIFICATION_FLAG = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent nIntent = new Intent(context, NotificationReceiver.class);
		nIntent.setAction(TYNotificationManager.NOTIFICATION_NOTIFICATION_ACTION);
		//获得其他参数
		String content = intent.getStringExtra("content");
		String key = intent.getStringExtra("key");
		//把这些参数添加到intent的extras里
		nIntent.putExtra("key", key);
		nIntent.putExtra("content", content);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent and
		// overwrite its extras, so any posted notification delivers the most recent key and
		// content when tapped.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, nIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		if(FrameworkHelper.isForeGround()){
			//如果当前处于前台
			FrameworkHelper.onHandleLocalNotification(key);
		}else{
			//如果处于后台
			android.util.Log.e(TAG, "添加注册Notification");
			addNotification(notificationManager, context, pi, content, key);
		}
	}
	
	@SuppressLint("NewApi")
	private void addNotification(NotificationManager nm,Context context, PendingIntent pi, String content, String key){
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.ic_dialog_map);
		builder.setTicker("ALRITRA:您有新短消息，请注意查收！");
		builder.setContentTitle(key);
		builder.setContentText(content);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(pi);
		Notification n = builder.build();
		// The assignment replaces whatever flags the builder set, leaving only auto-cancel.
		n.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动消失
		nm.notify(++NOTIFICATION_FLAG, n);
	}
}
