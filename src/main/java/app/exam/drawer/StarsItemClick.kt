package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.exam.ExamActivity

class StarsItemClick(
	private val setup: StarsItemSetup
) : (View) -> Boolean {
	/**
	 * Opens the app's store listing instead of opening a screen; always returns true.
	 */
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			openStoreListing()
		}
		return true
	}
}
