/*
 * Runnables for a ContentLoadingProgressBar. Kind 0 hides the bar with GONE and resets its start
 * time to -1. Kind 1 records the current uptime as the start time and then shows the bar. The
 * target is cast on each use, so it must be that bar.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.ixlano.myzno.ui.components.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: ((ContentLoadingProgressBar)this.target).setVisibility(View.GONE);
            ((ContentLoadingProgressBar)this.target).setMStartTime$app_release(-1L);
            return;
            case 1: ((ContentLoadingProgressBar)this.target).setMStartTime$app_release(SystemClock.uptimeMillis());
            ((ContentLoadingProgressBar)this.target).setVisibility(View.VISIBLE);
            return;
            default: throw null;
        }
    }

    public ProgressBarRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
