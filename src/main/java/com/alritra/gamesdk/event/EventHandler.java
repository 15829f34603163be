package com.alritra.gamesdk.event;

/**
 * Receives the data published on a topic it subscribed to.
 */
public interface EventHandler<T> {
    void call(T data);
}
