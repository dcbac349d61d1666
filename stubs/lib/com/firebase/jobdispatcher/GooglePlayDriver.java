// Stand-in for Firebase JobDispatcher: the driver that runs scheduled jobs. It keeps the jobs of the
// application in memory and, when a job's window opens (a Handler on the main looper), starts the
// job's JobService with an ACTION_EXECUTE intent carrying the job. A job that needs a network waits,
// checking again every 30 s, until one is connected.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver {

    private static final long NETWORK_RECHECK_MILLIS = 30_000L;

    /** The application whose jobs are pending below; a new one (a new process or test) starts afresh. */
    private static Context owner;
    private static Handler handler;
    private static final Map<String, Runnable> pending = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(final Job job) {
        synchronized (pending) {
            claim();
            if (!job.replaceCurrent && pending.containsKey(job.getTag())) return;
            Runnable previous = pending.remove(job.getTag());
            if (previous != null) handler.removeCallbacks(previous);
            Runnable start = new Runnable() {
                @Override
                public void run() {
                    start(job, this);
                }
            };
            pending.put(job.getTag(), start);
            // The job starts at the window's start, whereas the library lets the scheduler pick
            // any moment up to the window's end.
            handler.postDelayed(start, job.delayMillis());
        }
    }

    void cancel(String tag) {
        synchronized (pending) {
            claim();
            Runnable start = pending.remove(tag);
            if (start != null) handler.removeCallbacks(start);
        }
    }

    void cancelAll() {
        synchronized (pending) {
            claim();
            for (Runnable start : pending.values()) handler.removeCallbacks(start);
            pending.clear();
        }
    }

    private void start(Job job, Runnable start) {
        synchronized (pending) {
            if (pending.get(job.getTag()) != start) return;
            if (job.needsNetwork() && !networkConnected()) {
                handler.postDelayed(start, NETWORK_RECHECK_MILLIS);
                return;
            }
            pending.remove(job.getTag());
        }
        context.startService(job.toIntent(context));
    }

    private boolean networkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Pending jobs are dropped once another application context appears, whatever their lifetime;
     * in the library, jobs outlive the app's process.
     */
    private void claim() {
        if (owner != context) {
            if (handler != null) handler.removeCallbacksAndMessages(null);
            pending.clear();
            owner = context;
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
