/*
 * Delays showing a ProgressBar by 500 ms and, once it is visible, keeps it up for at least 500 ms,
 * so brief loads don't flash it. The shown field holds the requested state, and mStartTime holds
 * when the bar actually appeared. The two runnables are posted on the view's queue to apply
 * delayed changes, and attach and detach cancel or reschedule them.
 */
package com.ixlano.myzno.ui.components

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * <p>Shows and hides the ProgressBar after a minimum time has elapsed, to prevent "flashes" in the UI when presenting
 * asynchronous content to the user.</p>
 */

class ContentLoadingProgressBar(context: Context, set: AttributeSet?) :
            ProgressBar(context, set, 0) {
    private var shown: Boolean
    var attached = false
    private val showRunnable: Runnable
    private val hideRunnable: Runnable
    /**
     * Uptime at which the bar became visible, or -1 while it is not showing.
     */
    internal var mStartTime = -1L

    init {
        this.shown = this.visibility == View.VISIBLE
        showRunnable = Runnable {
            mStartTime = SystemClock.uptimeMillis()
            visibility = View.VISIBLE
        }
        hideRunnable = Runnable {
            mStartTime = -1L
            visibility = View.GONE
        }
    }

    fun hide() {
        if (this.shown) {
            this.shown = false
            if (this.attached) {
                this.removeCallbacks(showRunnable)
            }

            val uptimeMillis = SystemClock.uptimeMillis()
            val elapsed = uptimeMillis - mStartTime
            // Example: visible at 1000 and hidden at 1200 gives elapsed 200, so hideRunnable runs
            // 300 ms later.
            if (this.mStartTime == -1L || elapsed >= 500L) {
                this.visibility = View.GONE
                this.mStartTime = -1L
            } else {
                this.postDelayed(hideRunnable, 500L - elapsed)
            }
        }
    }

    fun show() {
        if (!shown) {
            shown = true
            if (attached) {
                removeCallbacks(hideRunnable)
                // A set start time means the bar is still visible from before, so cancelling the
                // pending hide is enough.
                if (mStartTime == -1L) {
                    postDelayed(showRunnable, 500L)
                }
            }
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        if (shown && visibility != View.VISIBLE) {
            postDelayed(showRunnable, 500L)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        removeCallbacks(hideRunnable)
        removeCallbacks(showRunnable)
        // A bar kept up only by the minimum display time is hidden now, because its pending hide
        // was just cancelled.
        if (!shown && mStartTime != -1L) {
            visibility = View.GONE
        }
        mStartTime = -1L
    }
}
