/*
 * Opens the device's messaging app with the recipient and body filled in, rather than sending
 * directly. canSendSMS is true only when SystemInfo reports a known carrier id. setContext must
 * supply a context before sendSMS is called.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SendSMS {
	static final String TAG = SendSMS.class.getSimpleName();
	private static Context context_ = null;
	
	static SendSMS instance_ = new SendSMS();
	
	private SendSMS(){}
	
	public void setContext(Context context){
		context_ = context;
	}
	
	public static SendSMS getInstance(){
		return instance_;
	}
	
	public boolean canSendSMS(){
		int type = SystemInfo.getInstance().getCarrierType();
		return type != CarrierType.UNKNOWN_CARRIER;
	}
	
	public void sendSMS(String content, String number) {
		Uri uri = Uri.parse("smsto:" + number);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);
		
		// No FLAG_ACTIVITY_NEW_TASK is added, so the stored context needs to be an activity for
		// this start to work.
		context_.startActivity(it);
	}
}
