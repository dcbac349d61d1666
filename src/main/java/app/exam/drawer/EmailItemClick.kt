/*
 * Click handler that reaches the exam activity through setup.setup. The clicked view itself is
 * never inspected.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.exam.ExamActivity

class EmailItemClick(
	private val setup: EmailItemSetup
) : (View) -> Boolean {
	/**
	 * Starts the exam activity's feedback email, not a new screen; always returns true.
	 */
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			sendFeedbackEmail()
		}
		return true
	}
}
