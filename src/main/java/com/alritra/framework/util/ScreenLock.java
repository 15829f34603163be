/*
 * Keeps the screen on and bright through one wake lock that acquireLock creates and releaseLock
 * drops. Repeated acquires do nothing while the field is set, and a release clears it so the next
 * acquire makes a fresh lock.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenLock {
	PowerManager.WakeLock wakeLock_;
	Context context_;
	public ScreenLock(Context context){
		context_ = context;
	}
	
	public void acquireLock(){
		if(wakeLock_ == null){
			PowerManager pm = (PowerManager)(context_.getSystemService(Context.POWER_SERVICE));
			wakeLock_ = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock_.acquire();
		}
	}
	
	public void releaseLock(){
		if(wakeLock_ != null && wakeLock_.isHeld()){
			wakeLock_.release();
			wakeLock_ = null;
		}
	}
}
