/*
 * Static helpers that gather device and package details for the SDK. Strings are encoded through
 * the native desEncode/desDecode pair wrapped in Base64, and device identifiers come from CMacAddr
 * and Http using the activity held by SDKWrapper. It also reads manifest meta-data, checks for a
 * running service, and queries the package name and version. The identifier and package methods
 * that take no Context need SDKWrapper to already hold an activity.
 */
package com.alritra.gamesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Arrays;
import java.util.List;

public class AlriTraUtil
{
	/** desEncodeString:加密 字符串
	 * @param data 需要加密的数据
	 * @return 返回加密后的字符串
	 */
	public static String desEncodeString(String data) {
		// Null and empty input are returned as they are, so encoding "" gives "" and null gives
		// null; any other input becomes the Base64 text of the native bytes.
		if(data != null && !data.equals(""))
			data = Base64.encode(desEncode(data));
		return data;
	}

	/** desDecodeString:解密 字符串
	 * @param data 需要解密的数据
	 * @return 返回解密后的字符串
	 */
	public static String desDecodeString(String data) {

		SDKLog.i("data:"+data);
		// Empty or null input comes back unchanged, and if Base64 decoding yields null the
		// original text is returned in place of decoded text.
		if(!TextUtils.isEmpty(data)) {
			byte[] base64 = Base64.decode(data);
			if (base64 == null) {
				SDKLog.e("Base64 decode failed");
			} else {
				SDKLog.i("desDecodeString-base64:" + Arrays.toString(base64));
				data = desDecode(base64);
				SDKLog.i("desDecodeString-desDecode:"+data);
			}
		}

		return data;

	}

	/**
	 * The device ID is the MD5 hex of CMacAddr's stored value.
	 */
	public static String getDeviceId()
	{
		return CMacAddr.getins().getMacAddress();
	}	
	 
	 public static String getCpuId()
	 {
		// Always empty; no CPU identifier is read.
		return "";
	 }

	 
	 public static String getEncryptMac()
	 {
		 return CMacAddr.getins().getEncryptMac();
	 }
	 
	 public static String getPhoneType()
	{
		return Util.getPhoneType();
	}
	 
	 public static String getDeviceName()
	{
                return Build.MODEL;
    }
	 
	 public static String getPhoneNum()
	{
		return "";
	}

	public static String getIMEI() {

		// Each identifier getter here passes the SDKWrapper activity to the matching Http getter
		// and returns whatever that gives.
		return Http.getEncryptDeviceId(SDKWrapper.getInstance().getAct());
	}

	public static String getIMSI() {

		return Http.getEncryptIMSI(SDKWrapper.getInstance().getAct());
	}

	public static String getICCID() {

		return Http.getEncryptICCID(SDKWrapper.getInstance().getAct());
	}

	public static String getAndroidId() {

		return Http.getEncryptAndroidId(SDKWrapper.getInstance().getAct());
	}
	 public static String getSDKVer()
	{
		return "2";
	}
	 
	 public static boolean isValidSIM() 
	 {
		 // A SIM counts as valid whenever Util.getPhoneType returns non-empty text.
		 return !TextUtils.isEmpty(getPhoneType());
	}
	 
	 
	 public static String getMetaValue(Context context, String metaKey) 
	 {
		 String apiKey = null;
		 // Each of these cases yields null: a null context or key, a missing package entry, absent
		 // meta-data, or an absent key. Bundle.getString also returns null when the stored value
		 // is not a string.
		 if (context == null || metaKey == null)
		 {
			 return null;
		 }

		 try
		 {
			 ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			 Bundle aBundle = null;
			 if (ai != null)
			 {
				 aBundle = ai.metaData;
			 }
			 if (aBundle != null)
			 {
				 apiKey = aBundle.getString(metaKey);
			 }
		 }
		 catch (PackageManager.NameNotFoundException e)
		 {

		 }
		 return apiKey;
	}

	public static boolean isServiceStarted(Context context, String serviceName){
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services that ActivityManager reports are scanned, and
		// serviceName must equal the full class name, e.g. "com.example.MyService".
		List<ActivityManager.RunningServiceInfo> mServiceList  = myManager.getRunningServices(50);

		for(int i=0; i<mServiceList.size(); i++)
		{
			if(serviceName.equals(mServiceList.get(i).service.getClassName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取apk的版本号
	 */
	public static String getVersion(Context currentContext) {
		PackageManager manager = currentContext.getPackageManager();
		String version;
		try {
			PackageInfo info = manager.getPackageInfo(
					currentContext.getPackageName(), 0);
			version = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading package info, including a missing package, yields "0". A
			// manifest without a versionName gives null instead.
			version = "0";
		}
		return version;
	}

	public static String getPackageName()
	{
		// Falls back to "" if the package lookup fails; getPackageVersionCode below falls back to
		// 0 the same way.
		String packageName = "";
		try {
			PackageInfo info = SDKWrapper.getInstance().getAct().getPackageManager().getPackageInfo(SDKWrapper.getInstance().getAct().getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageName;
	}

	public static int getPackageVersionCode()
	{
		int version = 0;
		try {
			PackageInfo info = SDKWrapper.getInstance().getAct().getPackageManager().getPackageInfo(SDKWrapper.getInstance().getAct().getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Both methods are bound to native code, so the string helpers above throw
	 * UnsatisfiedLinkError if no native implementation is registered.
	 */
	public static native String desDecode(byte[] data);

	public static native byte[] desEncode(String data);
}
