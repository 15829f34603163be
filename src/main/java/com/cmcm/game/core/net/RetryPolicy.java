package com.cmcm.game.core.net;

/**
 * Timeout of one attempt and how many more attempts a timed-out request gets; each retry
 * multiplies the timeout by (1 + backoffMultiplier).
 */
public class RetryPolicy {
    /**
     * retry() changes these counters, so a policy shared between requests also shares its count
     * and timeout.
     */
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    public void retry(VolleyError error) throws VolleyError {
        // Once the retries are used up, the caller's error is rethrown unchanged.
        if (currentRetryCount >= maxNumRetries) {
            throw error;
        }
        currentRetryCount++;
        // 2500 ms with multiplier 0.5 becomes 3750 ms.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
    }
}
