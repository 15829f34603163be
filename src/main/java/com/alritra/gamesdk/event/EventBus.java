package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Topics between the SDK's parts. publish hands the data to every handler of the topic, in the
 * order they subscribed, on the publisher's thread; a handler that throws is logged and the
 * others still get the data.
 */
public class EventBus {
    private static final Map<String, List<EventHandler<?>>> handlers = new HashMap<String, List<EventHandler<?>>>();

    public static <T> void subscribe(String topic, EventHandler<T> handler) {
        synchronized (handlers) {
            List<EventHandler<?>> list = handlers.get(topic);
            if (list == null) {
                list = new CopyOnWriteArrayList<EventHandler<?>>();
                handlers.put(topic, list);
            }
            list.add(handler);
        }
    }

    @SuppressWarnings("unchecked")
    public static void publish(String topic, Object data) {
        List<EventHandler<?>> list;
        synchronized (handlers) {
            list = handlers.get(topic);
        }
        if (list == null) {
            SDKLog.d("no handler for " + topic);
            return;
        }
        for (EventHandler<?> handler : list) {
            try {
                ((EventHandler<Object>) handler).call(data);
            } catch (Exception e) {
                SDKLog.e("handler of " + topic + " failed", e);
            }
        }
    }
}
