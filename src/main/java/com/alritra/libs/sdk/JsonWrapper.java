/*
 * Builds a JSON object for callbacks to the script side. setCmd stores the response type's name
 * under cmd, set adds other keys, and getJsonStr logs and returns the text.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper
{
	final static String TAG = JsonWrapper.class.getSimpleName();
	
	private JSONObject jsonObj = new JSONObject();

	public void setCmd(SDKResponseCallback.SDKResponseType type) throws JSONException
	{
		jsonObj.put("cmd", type.toString());
	}

	public void set(String key, JSONObject obj) throws JSONException
	{
		jsonObj.put(key, obj);
	}
	
	/**
	 * Putting a null value removes the key, and a non-finite double throws JSONException.
	 */
	public void set(String key, Object object) throws JSONException
	{
		jsonObj.put(key, object);
	}
	
	public void set(String key, JSONArray array) throws JSONException
	{
		jsonObj.put(key, array);
	}
	
	public String getJsonStr()
	{
		String retstr = jsonObj.toString();
		Log.i(TAG, "getJsonStr():"+retstr);
		return retstr;
	}
}
