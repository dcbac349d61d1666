/*
 * Links the exam list's scrolling to its page indicator. Each scroll selects the first visible
 * item, and a drag makes the indicator visible. When scrolling goes idle, the activity's delayed
 * task is posted on its handler to run three seconds later.
 */
package app.exam.drawer

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import com.rd.PageIndicatorView

class ExamScrollListener(private val activity: ExamActivity,
                         private val layoutManager: LinearLayoutManager) :
	RecyclerView.OnScrollListener() {
	/**
	 * Updates the indicator's selection from layoutManager.findFirstVisibleItemPosition() on every scroll event.
	 */
	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		activity.findViewById<PageIndicatorView>(R.id.pageIndicatorView).apply {
			setSelection(layoutManager.findFirstVisibleItemPosition())
		}
	}

	override fun onScrollStateChanged(recyclerView: RecyclerView,
	                                  newState: Int) {
		// Pending runs are cancelled on every state change, so only the latest idle period
		// schedules the task, and settling leaves nothing posted.
		activity.handler.removeCallbacks(activity.delayedTask)
		when (newState) {
			RecyclerView.SCROLL_STATE_DRAGGING -> {
				activity.findViewById<PageIndicatorView>(R.id.pageIndicatorView).apply {
					visibility = View.VISIBLE
				}
			}
			RecyclerView.SCROLL_STATE_IDLE -> {
				activity.handler.postDelayed(activity.delayedTask, 3000)
			}
		}
	}
}
