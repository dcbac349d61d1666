// Stand-in for Firebase JobDispatcher: schedules and cancels jobs through its driver.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Starts the job's service when its trigger window opens. With replaceCurrent, the job replaces
     * a pending one with the same tag; without it, a pending one with the same tag is kept instead.
     */
    public void schedule(Job job) {
        // Returns nothing, whereas the library's schedule returns a result code.
        driver.schedule(job);
    }

    /** Drops the pending job with this tag; a job already running is not stopped. */
    public void cancel(String tag) {
        driver.cancel(tag);
    }

    public void cancelAll() {
        driver.cancelAll();
    }
}
