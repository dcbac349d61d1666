// Stand-in for Firebase JobDispatcher: the service that runs jobs. Started with the ACTION_EXECUTE
// intent made by the driver, it rebuilds the job from the intent and calls onStartJob(job). The job
// runs until jobFinished(job, needsReschedule); needsReschedule schedules it again after the wait of
// its RetryStrategy. The service stops itself when no job is left running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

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

    private void stopIfIdle() {
        int startId;
        synchronized (running) {
            if (!running.isEmpty()) return;
            startId = lastStartId;
        }
        stopSelf(startId);
    }
}
