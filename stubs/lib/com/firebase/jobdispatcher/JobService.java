// Stand-in for Firebase JobDispatcher: the service that runs jobs. Started with the ACTION_EXECUTE
// intent made by the driver, it rebuilds the job from the intent and calls onStartJob(job). The job
// runs until jobFinished(job, needsReschedule); needsReschedule schedules it again after the wait of
// its RetryStrategy. A job still running when its execution limit is up is stopped as the host does:
// onStopJob, and when that asks for it, the job is scheduled again after that wait. The service stops
// itself when no job is left running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    /** How long the host lets a job run before it stops the job. */
    static final long EXECUTION_LIMIT_MILLIS = 180_000L;

    /** Running jobs by tag. */
    private final Map<String, Job> running = new HashMap<>();
    private int lastStartId;

    /** Returns true while the job goes on in the background, false when it is already done. */
    public abstract boolean onStartJob(JobParameters job);

    /** Called for a job stopped before it finished; true asks to run it again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (running) {
            lastStartId = startId;
        }
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            Job job = Job.fromIntent(intent);
            synchronized (running) {
                running.put(job.getTag(), job);
            }
            if (!onStartJob(job)) jobFinished(job, false);
            else stopWhenOverdue(job);
        } else {
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Job finished;
        synchronized (running) {
            finished = running.remove(job.getTag());
        }
        if (finished != null && needsReschedule) {
            new GooglePlayDriver(this).schedule(finished.retry());
        }
        stopIfIdle();
    }

    @Override
    public void onDestroy() {
        List<Job> stopped;
        synchronized (running) {
            stopped = new ArrayList<>(running.values());
            running.clear();
        }
        for (Job job : stopped) {
            if (onStopJob(job)) new GooglePlayDriver(this).schedule(job.retry());
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopWhenOverdue(final Job job) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (running) {
                    if (running.get(job.getTag()) != job) return;
                    running.remove(job.getTag());
                }
                if (onStopJob(job)) new GooglePlayDriver(JobService.this).schedule(job.retry());
                stopIfIdle();
            }
        }, EXECUTION_LIMIT_MILLIS);
    }

    private void stopIfIdle() {
        int startId;
        synchronized (running) {
            if (!running.isEmpty()) return;
            startId = lastStartId;
        }
        stopSelf(startId);
    }
}
