// Stand-in for Firebase JobDispatcher: a job to run in a JobService, built by Job.Builder. It travels
// to the service inside the start intent, so a service started from that intent can rebuild it.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class Job implements JobParameters {

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    private static final String EXTRA_WINDOW = "com.firebase.jobdispatcher.window";
    private static final String EXTRA_RETRY = "com.firebase.jobdispatcher.retry";
    private static final String EXTRA_LIFETIME = "com.firebase.jobdispatcher.lifetime";
    private static final String EXTRA_CONSTRAINTS = "com.firebase.jobdispatcher.constraints";
    private static final String EXTRA_REPLACE_CURRENT = "com.firebase.jobdispatcher.replace_current";
    private static final String EXTRA_RETRIES = "com.firebase.jobdispatcher.retries";

    final String service;
    private final String tag;
    private final Bundle extras;
    final Trigger trigger;
    final RetryStrategy retryStrategy;
    /**
     * Kept and passed along but never affects scheduling here, whereas in the library it decides
     * whether the job outlives a reboot.
     */
    final int lifetime;
    final int[] constraints;
    final boolean replaceCurrent;
    /** How many times the job has been rescheduled after asking for it. */
    final int retries;

    private Job(String service, String tag, Bundle extras, Trigger trigger, RetryStrategy retryStrategy,
                int lifetime, int[] constraints, boolean replaceCurrent, int retries) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
        this.trigger = trigger;
        this.retryStrategy = retryStrategy;
        this.lifetime = lifetime;
        this.constraints = constraints;
        this.replaceCurrent = replaceCurrent;
        this.retries = retries;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    /** The same job, for its next retry. */
    Job retry() {
        return new Job(service, tag, extras, trigger, retryStrategy, lifetime, constraints, replaceCurrent, retries + 1);
    }

    /** Milliseconds from scheduling until the job may start. */
    long delayMillis() {
        // With no retries, executionWindow(60, 120) gives 60000 ms: the window's end is never
        // read, whereas the library may start the job at any point up to it.
        return 1000L * (retries > 0 ? retryStrategy.backoffSeconds(retries) : trigger.windowStart);
    }

    boolean needsNetwork() {
        for (int constraint : constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) return true;
        }
        return false;
    }

    /** The intent that starts the job's service with this job. */
    Intent toIntent(Context context) {
        return new Intent(JobService.ACTION_EXECUTE)
                .setClassName(context, service)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_EXTRAS, extras)
                .putExtra(EXTRA_WINDOW, new int[]{trigger.windowStart, trigger.windowEnd})
                .putExtra(EXTRA_RETRY, new int[]{retryStrategy.initialBackoff, retryStrategy.maximumBackoff})
                .putExtra(EXTRA_LIFETIME, lifetime)
                .putExtra(EXTRA_CONSTRAINTS, constraints)
                .putExtra(EXTRA_REPLACE_CURRENT, replaceCurrent)
                .putExtra(EXTRA_RETRIES, retries);
    }

    /** The job carried by an intent made by {@link #toIntent}. */
    static Job fromIntent(Intent intent) {
        int[] window = intent.getIntArrayExtra(EXTRA_WINDOW);
        int[] retry = intent.getIntArrayExtra(EXTRA_RETRY);
        int[] constraints = intent.getIntArrayExtra(EXTRA_CONSTRAINTS);
        return new Job(
                intent.getComponent().getClassName(),
                intent.getStringExtra(EXTRA_TAG),
                intent.getBundleExtra(EXTRA_EXTRAS),
                window != null ? Trigger.executionWindow(window[0], window[1]) : Trigger.executionWindow(0, 0),
                retry != null ? new RetryStrategy(retry[0], retry[1]) : RetryStrategy.DEFAULT_LINEAR,
                intent.getIntExtra(EXTRA_LIFETIME, 0),
                constraints != null ? constraints : new int[0],
                intent.getBooleanExtra(EXTRA_REPLACE_CURRENT, false),
                intent.getIntExtra(EXTRA_RETRIES, 0));
    }

    public static final class Builder {

        private String service;
        private String tag;
        private Bundle extras;
        private Trigger trigger = Trigger.executionWindow(0, 0);
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_LINEAR;
        private int lifetime;
        private int[] constraints = new int[0];
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Job build() {
            // Builds without checks, so a missing service or tag stays null, whereas the library's
            // build throws for an invalid job.
            return new Job(service, tag, extras, trigger, retryStrategy, lifetime, constraints, replaceCurrent, 0);
        }
    }
}
