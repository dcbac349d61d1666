/*
 * Handles a tap on the logout entry by sending OnLogoutByUser to the exam activity's presenter;
 * always returns true.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.ui.activity.exam.ExamActivity

class LogoutItemClick(
	private val setup: LogoutItemSetup
) : (View) -> Boolean {
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			ExamActivity.presenterOf(this).onEvent(ExamView.FromEvent.OnLogoutByUser)
		}
		return true
	}
}
