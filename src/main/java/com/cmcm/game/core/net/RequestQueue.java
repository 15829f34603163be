/*
 * Each dispatcher thread takes requests from one shared blocking queue, answers cacheable GETs
 * from the disk cache while fresh, otherwise calls the network and stores any cache entry the
 * parsed response carries, then posts delivery to the main looper. currentRequests holds each
 * request from add() until its delivery has run, and that set is what cancelAll() searches.
 * Nothing is processed until start() is called.
 */
package com.cmcm.game.core.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs added requests on threadPoolSize network threads and delivers every result on the main
 * looper, so a thread that adds a request may wait for its outcome.
 */
public class RequestQueue {
    private final DiskBasedCache cache;
    private final BasicNetwork network;
    /**
     * Sized once by threadPoolSize; start() fills it with new threads.
     */
    private final Thread[] dispatchers;
    private final BlockingQueue<Request> networkQueue = new LinkedBlockingQueue<Request>();
    private final Set<Request> currentRequests = new HashSet<Request>();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public RequestQueue(DiskBasedCache cache, BasicNetwork network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        this.dispatchers = new Thread[threadPoolSize];
    }

    public void start() {
        // Interrupts threads from an earlier start, so a second start() does not leave two sets
        // taking from the queue.
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new Thread("cm-network-" + i) {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take() blocks while the queue is empty; an interrupt while waiting
                            // ends the thread.
                            process(networkQueue.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            dispatchers[i].start();
        }
    }

    public void stop() {
        for (Thread dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.interrupt();
            }
        }
    }

    public Request add(Request request) {
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        // Recorded before queueing, so a dispatcher that finishes the request quickly cannot
        // remove it before it is recorded.
        networkQueue.add(request);
        return request;
    }

    /**
     * A request is added; any other object is a tag whose requests are cancelled.
     */
    public void enqueue(Object o) {
        if (o instanceof Request) {
            add((Request) o);
        } else {
            cancelAll(o);
        }
    }

    public void cancelAll(Object tag) {
        synchronized (currentRequests) {
            for (Request request : currentRequests) {
                // Matches by identity, not equals(); a null tag cancels every untagged request.
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    private void process(Request request) {
        // Cancelled before it ran: dropped with no delivery at all.
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        // Only GETs use the cache; a POST always goes to the network.
        boolean cacheable = request.isCacheable() && request.getMethod() == 0;
        Response response;
        DiskBasedCache.Entry entry = cacheable ? cache.get(request.getUrl()) : null;
        // An expired entry is not deleted here; a new response with a cache entry overwrites it.
        if (entry != null && !entry.isExpired()) {
            response = request.parseNetworkResponse(new NetworkResponse(200, entry.data, entry.headers));
        } else {
            try {
                response = request.parseNetworkResponse(network.performRequest(request));
                if (cacheable && response.cacheEntry != null) {
                    cache.put(request.getUrl(), response.cacheEntry);
                }
            } catch (VolleyError e) {
                response = Response.error(e);
            } catch (RuntimeException e) {
                // A RuntimeException while parsing a network reply becomes an error delivery
                // rather than ending the dispatcher thread.
                response = Response.error(new VolleyError(e));
            }
        }
        final Request r = request;
        final Response result = response;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancel() may come while the request is
                // in flight.
                if (!r.isCanceled()) {
                    if (result.isSuccess()) {
                        r.deliverResponse(result.result);
                    } else {
                        r.deliverError(result.error);
                    }
                }
                // Removal runs after delivery whether or not the request was cancelled.
                finish(r);
            }
        });
    }

    private void finish(Request request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }
}
