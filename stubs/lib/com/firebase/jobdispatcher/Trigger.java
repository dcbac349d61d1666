// Stand-in for Firebase JobDispatcher: when a scheduled job may run.
package com.firebase.jobdispatcher;

public final class Trigger {

    /** Seconds from scheduling until the window opens; the job is started then. */
    final int windowStart;
    /** Seconds from scheduling until the window closes. */
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
