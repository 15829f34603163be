/*
 * Singleton holding the shared RequestQueue; init must run before addRequest or enqueue, since
 * both use the queue it creates.
 */
package com.cmcm.game.core.internal;

import android.content.Context;

import com.cmcm.game.core.net.RequestQueue;
import com.cmcm.game.core.net.RetryPolicy;

public final class RequestQueueHolder {
    private volatile static RequestQueueHolder instance;
    private RequestQueue requestQueue;

    private RequestQueueHolder() {
    }

    static RequestQueueHolder getInstance() {
        if (instance == null) {
            synchronized (RequestQueueHolder.class) {
                if (instance == null) {
                    instance = new RequestQueueHolder();
                }
            }
        }
        return instance;
    }

    void init(Context context) {
        // Calling init again replaces the queue.
        requestQueue = RequestQueueFactory.createRequestQueue(context);
    }

    void addRequest(BaseRequest request) {
        // Every request added here is prepared and given the same RetryPolicy before it joins the
        // queue; enqueue skips both steps.
        request.prepare();
        request.setRetryPolicy(new RetryPolicy(6000, 0, 1.0F));
        requestQueue.add(request);
    }

    void enqueue(Object request) {
        requestQueue.enqueue(request);
    }
}
