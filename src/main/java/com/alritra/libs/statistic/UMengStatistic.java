/*
 * Sends analytics events through MobclickAgent, using the Context that init stores once. Both
 * reporting methods drop any event name that Validator rejects. clickStatistic reports a plain
 * event with a label. timerStatistic builds a string map holding the timer type, the current
 * network class and an optional label, and reports it with a numeric duration.
 */
package com.alritra.libs.statistic;

import android.content.Context;

import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengStatistic {
	static String CLICK="click";
	static String TIMER="timer";
	static String TAG=UMengStatistic.class.getSimpleName();
	/**
	 * Shared by both reporting methods; until init runs it is null, and that null is what they
	 * hand to MobclickAgent.
	 */
	private static Context context_ = null;
	
	public static void init(Context context){
		context_=context;
	}
	
	public static void clickStatistic(String event, String label){
		if(Validator.isValidString(event)){
			MobclickAgent.onEvent(context_, event, label);
			Log.d(TAG, "statistic " + event);
		}
	}
	
	public static void timerStatistic(String event, int duration, String label){
		if(Validator.isValidString(event)){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("type", TIMER);
			// The checks run in order and the first match wins. A Wi-Fi link reports wifi even
			// when mobile data is also up, and 2G is tested before the general mobile case.
			if (!SystemInfo.getInstance().isNetworkConnected()) {
				map.put("net", "no");
			} else if (SystemInfo.getInstance().isWIFIConnected()) {
				map.put("net", "wifi");
			} else if (SystemInfo.getInstance().is2GNetwork()) {
				map.put("net", "2G");
			} else if (SystemInfo.getInstance().isMobileConnected()) {
				map.put("net", "mobile");
			} else {
				map.put("net", "else");
			}
			
			// A null or empty label leaves the param entry out of the map.
			if (label!=null && !"".equals(label))
				map.put("param", label);

			MobclickAgent.onEventValue(context_, event, map, duration);
			Log.d(TAG, "timer event name is " + event + " and time is " + duration + " and Extend info is "
					+ map.toString());
		}
	}
}
