/*
 * Keeps one observer and a buffer of the messages that arrived while none was set. Both methods
 * hold the lock only to read or change that state, and they call the observer outside it.
 */
package com.alritra.gamesdk.push;

import com.alritra.gamesdk.notify.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands push messages to the game's observer; a message that comes before an observer is set is
 * kept and handed over when one is set.
 */
public class TYPushManager {
    private static final TYPushManager ins = new TYPushManager();

    private TYPushObserver observer;
    private final List<PushMessage> pending = new ArrayList<PushMessage>();

    public interface TYPushObserver {
        void onReceivePushMsg(String msg, String key, String payLoad, int state);
    }

    public static TYPushManager getInstance() {
        return ins;
    }

    /**
     * Replaces any earlier observer, then passes the buffered messages to the new one in the order
     * they arrived.
     */
    public void setObserver(TYPushObserver observer) {
        List<PushMessage> messages;
        synchronized (this) {
            this.observer = observer;
            messages = new ArrayList<PushMessage>(pending);
            pending.clear();
        }
        // Delivery happens after the lock is released, so a message that arrives meanwhile goes
        // straight to the observer and can reach it before older buffered ones.
        for (PushMessage pm : messages) {
            observer.onReceivePushMsg(pm.alert, pm.typushid, pm.payload, pm.state);
        }
    }

    /**
     * With an observer set, the message is passed to it on the calling thread; otherwise it waits
     * in pending.
     */
    public void onReceive(PushMessage pm) {
        TYPushObserver current;
        synchronized (this) {
            current = observer;
            if (current == null) {
                pending.add(pm);
                return;
            }
        }
        current.onReceivePushMsg(pm.alert, pm.typushid, pm.payload, pm.state);
    }
}
