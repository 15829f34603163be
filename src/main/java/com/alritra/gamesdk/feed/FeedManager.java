package com.alritra.gamesdk.feed;

/**
 * The SDK's feed; this game shows none, so there is nothing to set up.
 */
public class FeedManager {
    private static final FeedManager ins = new FeedManager();

    public static FeedManager getInstance() {
        return ins;
    }

    public void init() {
    }
}
