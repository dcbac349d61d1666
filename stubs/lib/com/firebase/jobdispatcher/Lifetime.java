// Stand-in for Firebase JobDispatcher: how long a scheduled job is kept.
package com.firebase.jobdispatcher;

public final class Lifetime {

    /**
     * Asks to keep the job across reboots. This stand-in keeps jobs in memory only, so the value is
     * carried with the job and nothing more.
     */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
