/*
 * Hides the exam screen's page indicator when run; INVISIBLE keeps the view's layout space,
 * whereas GONE would not.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import com.rd.PageIndicatorView

class PageIndicatorHider(private val activity: ExamActivity) : Runnable {
	override fun run() {
		activity.findViewById<PageIndicatorView>(R.id.pageIndicatorView).apply {
			visibility = View.INVISIBLE
		}
	}

}
