/*
 * Forwards each click event in the command's events list to UMengStatistic.clickStatistic.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.alritra.framework.util.Log;
import com.alritra.libs.statistic.UMengStatistic;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClickStatCmd implements SDKCmd
{
	
	@Override
	public void run(Map<String, Object> map)
	{
		Log.d(TAG, "RunClickStat map is " + map.toString());

		Object events = map.get("events");
		Gson gson = new Gson();
		
		// Gson re-serialises events so org.json can walk it as an array. Each element must be an
		// object, and missing event or param fields become "" through optString. A missing events
		// key serialises to "null", which fails to parse and is only printed.
		String strClicks = gson.toJson(events);
		Log.d(TAG, "exec clickStat " + strClicks);

		try
		{
			JSONArray clicks = new JSONArray(strClicks);

			int nSize = clicks.length();
			for (int n = 0; n < nSize; n++)
			{
				JSONObject eventJson =	(JSONObject)clicks.get(n);
				String strEvent = eventJson.optString("event");
				String strParam = eventJson.optString("param");
				
				UMengStatistic.clickStatistic(strEvent, strParam);
				Log.d(TAG, "exec clickStat " + strEvent + ":" + strParam);			
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
