/*
 * Produces a device identifier that persists across runs. A lazily created singleton reads a
 * stored value from the SDK's account directory. On first use it creates one and writes it back: a
 * random UUID on API 23 and later, otherwise the Wi-Fi MAC, or a UUID when the MAC is unusable.
 * The value is exposed raw, encoded through AlriTraUtil, or as MD5 hex. A separate uuid file holds
 * its own random UUID, and an older identifier can be parsed from a JSON file on external storage
 * and cached in id.
 */
package com.alritra.gamesdk.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class CMacAddr
{
	/**
	 * volatile so that a thread skipping the lock in getins still sees a fully built instance.
	 */
	private static volatile CMacAddr macins = null;
	private static final Object LOCK = new Object();

	/**
	 * File name appended to the account directory path; getOldMacAddress also uses it as the file
	 * name at the root of external storage.
	 */
	private String ALRITRA_DEVICE = "alritra.dev.json";
	private String ALRITRA_UUID = "uuid";
	
	private String id = null;
	
	private CMacAddr()
	{
	}
	
	/**
	 * The instance is tested again inside the lock, so two threads arriving together share one.
	 */
	public static CMacAddr getins()
	{
		if (macins == null)
		{
			synchronized (LOCK)
			{
				if (macins == null)
					macins = new CMacAddr();
			}
		}
		return macins;
	}
	
	public String GetMac()
	{
		String mac = "";
		
		try
		{
			String dbFile = SDKBufDir.GetAccountDBPath(SDKWrapper.getInstance().getAct(), "com.alritra.game") + ALRITRA_DEVICE;
			
			File dbf = new File(dbFile);
			if (dbf.exists())
			{
				mac = SDKBufDir.readFile(dbFile);
			}
			
			// A stored value that passes SDKValid is reused untouched, so the identifier stays
			// stable; only otherwise is a new one built and written back.
			if (!SDKValid.IsValidString(mac))
			{
				if(Build.VERSION.SDK_INT >= 23)
				{
					mac = UUID.randomUUID().toString();
				} else
				{						
					WifiManager wifi = (WifiManager)SDKWrapper.getInstance().getAct().getApplicationContext().getSystemService("wifi");
					if (wifi != null)
					{
						WifiInfo info = wifi.getConnectionInfo();
						mac = info.getMacAddress();
						// Null and the all-zero or 02:00:00:00:00:00 placeholders cannot tell
						// devices apart, so a random UUID replaces them.
						if(mac == null || mac.equals("02:00:00:00:00:00") || mac.equals("00:00:00:00:00:00"))
						{
							mac = UUID.randomUUID().toString();
						}
						SDKLog.i("find mac addr " + mac);
					}
				}
				
				SDKBufDir.writeFile(dbFile, mac);
			}
		} catch (Exception e)
		{
			// On any exception the error is logged and mac is returned as it stands, which may
			// still be "".
			SDKLog.e(e.getMessage(), e);
		}
		
		return mac;
	}

	public String getUuid()
	{
		String uuid = "";

		try {
			String dbFile = SDKBufDir.GetAccountDBPath(SDKWrapper.getInstance().getAct(), "com.alritra.game") + ALRITRA_UUID;

			File dbf = new File(dbFile);
			if (dbf.exists())
			{
				uuid = SDKBufDir.readFile(dbFile);
			}
			// Unlike GetMac, this checks only for emptiness, so any non-empty stored text is kept
			// as the uuid.
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				SDKBufDir.writeFile(dbFile, uuid);
			}

		} catch (Exception e)
		{
			SDKLog.e(e.toString());
		}

		return uuid;
	}
	
	public String getEncryptMac()
	{
		// Empty when no identifier is available; otherwise the Base64 text from
		// AlriTraUtil.desEncodeString.
		return TextUtils.isEmpty(GetMac()) ? "" : String.valueOf(AlriTraUtil.desEncodeString(GetMac()));
	}
		
	String GetUUID()
	{

		String uuid = UUID.randomUUID().toString();
		
		SDKLog.i("get uuid " + uuid);
		return uuid;		
	}

	String ParseID(String devStr)
	{
		try
		{
			// A valid "dev-mac" entry wins over "dev-uuid", and either is returned as MD5 hex.
			// Null comes back when neither is valid or the text is not JSON.
			JSONObject jdev = new JSONObject(devStr);
			if(jdev.has("dev-mac"))
			{
				String mac = jdev.getString("dev-mac");
				if(SDKValid.IsValidString(mac))
				{
					SDKLog.i("Find mac id form file " + mac);
					return this.getMd5(mac);
				}
			}
			
			if(jdev.has("dev-uuid"))
			{
				String uuid = jdev.getString("dev-uuid");
				if(SDKValid.IsValidString(uuid))
				{
					SDKLog.i("Find uuid form file " + uuid);
					return this.getMd5(uuid);
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;		
	}
	
	
	public String getOldMacAddress()
	{
		if(SDKValid.IsValidString(this.id))
		{
			return this.id;
		}
		
		// Reads alritra.dev.json from the root of external storage rather than from the account
		// directory.
		File sdCache = new File(Environment.getExternalStorageDirectory(), ALRITRA_DEVICE);
		if (sdCache.exists())
		{
			String sd = SDKCopy.readFile(sdCache);
			SDKLog.i("sd card cache file : " + sd);
			this.id = ParseID(sd);
			SDKLog.i("Old deviceID is " + this.id);
		}
		else
		{
			SDKLog.i("NO old deviceID file....");
		}
		
		return this.id;		
	}
	
	
	public String getMacAddress()
	{
		return getMd5(GetMac());
	}
	
	public String getMd5(String str) {
		// on a digest failure the input is returned unchanged
		String md5Str = str;
		if (!SDKValid.IsValidString(str))
		{
			return "";
		}

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			char[] charArray = str.toCharArray();
			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++) {
				// Each char is narrowed to its low 8 bits, so ASCII text such as a MAC or UUID
				// hashes the same as its byte encoding.
				byteArray[i] = (byte) charArray[i];
			}
			byte[] md5Bytes = md.digest(byteArray);
			
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = md5Bytes[i] & 0xff;
				// Pads single-digit bytes so each byte gives two hex digits (0x0a becomes "0a",
				// not "a"), making a 32-character result.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			
			SDKLog.i("device id is " + hexValue.toString());
			
			md5Str = hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Str;
	}

}
