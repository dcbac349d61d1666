// Stand-in for Firebase JobDispatcher: the wait before a job that asked to be rescheduled runs again.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    /** Waits 30 s more on each retry, 3600 s at most. */
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(30, 3600);

    final int initialBackoff;
    final int maximumBackoff;

    RetryStrategy(int initialBackoff, int maximumBackoff) {
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    /** Seconds to wait before the given retry (1 for the first). */
    int backoffSeconds(int retry) {
        return (int) Math.min((long) initialBackoff * retry, maximumBackoff);
    }
}
