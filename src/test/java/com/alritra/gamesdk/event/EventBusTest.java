/*
 * Checks that EventBus.publish hands the data to each subscriber of a topic even when one of them
 * throws. The first handler throws NullPointerException and the second records what it gets.
 * publish must then return normally, with the second handler having seen "hello" exactly once.
 */
package com.alritra.gamesdk.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {
    @Test
    public void throwingHandlerStopsNeitherOthersNorPublisher() {
        final List<String> got = new ArrayList<String>();
        EventBus.subscribe("TEST_TOPIC", new EventHandler<String>() {
            @Override public void call(String data) { throw new NullPointerException("bad handler"); }
        });
        EventBus.subscribe("TEST_TOPIC", new EventHandler<String>() {
            @Override public void call(String data) { got.add(data); }
        });
        EventBus.publish("TEST_TOPIC", "hello");
        assertEquals(1, got.size());
        assertEquals("hello", got.get(0));
    }
}
