// Stand-in for Firebase JobDispatcher: conditions a job waits for before it runs.
package com.firebase.jobdispatcher;

public final class Constraint {

    /** The job runs only while a network is connected. */
    public static final int ON_ANY_NETWORK = 1;

    private Constraint() {
    }
}
