/*
 * Records a list of timing events with UMengStatistic, making one timerStatistic call per entry of
 * the command's timers array.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.alritra.framework.util.Log;
import com.alritra.libs.statistic.UMengStatistic;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TimerStatCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "RunTimerStat map is " + map.toString());

		Object params = map.get("timers");
		Gson gson = new Gson();
		// Converting the Gson value back to text lets org.json walk it. If timers is absent, the
		// text is null, JSONArray rejects it and the catch below ends the command with nothing
		// recorded.
		String strTimers = gson.toJson(params);
        Log.d(TAG, "timers content is " + strTimers);

        try {
            JSONArray timers = new JSONArray(strTimers);

            int nSize = timers.length();
            for(int n = 0; n < nSize; ++n){
                // Each entry must be an object; anything else raises a ClassCastException, which
                // the JSONException catch does not stop.
                JSONObject timeItem = (JSONObject)timers.get(n);
				String strEvent = timeItem.optString("event");
                String strParam = timeItem.optString("param");
                // A missing event or param becomes an empty string. A duration of 1500.7 becomes
                // 1500, and a missing one gives NaN, which the cast turns into 0.
                int duration = ((int)timeItem.optDouble("duration"));

                Log.d(TAG, "exec timerStat EVENT=" + strEvent + " and DURATION="+ duration);

				UMengStatistic.timerStatistic(strEvent, duration, strParam);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
