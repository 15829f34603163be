/*
 * Stand-in for the UMeng analytics SDK (not served by any registry). It sends nothing: sessions and
 * events are recorded in memory, in order, as text lines.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> records = new ArrayList<String>();

    public static synchronized void onPause(Context context) {
        records.add("pause");
    }

    public static synchronized void onResume(Context context) {
        records.add("resume");
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        records.add("event " + eventId + " " + label);
    }

    public static synchronized void onEventValue(Context context, String eventId, Map<String, String> attrs, int duration) {
        records.add("value " + eventId + " " + attrs + " " + duration);
    }
}
