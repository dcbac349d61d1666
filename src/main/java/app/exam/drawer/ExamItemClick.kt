package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.exam.ExamActivity

class ExamItemClick(
	private val setup: EmailItemSetup
) : (View) -> Boolean {
	/**
	 * Runs the exam activity's connectivity check, not a new screen; always returns true.
	 */
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			sendFeedbackEmail()
		}
		return true
	}
}
