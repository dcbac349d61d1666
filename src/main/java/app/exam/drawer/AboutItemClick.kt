/*
 * Opens AboutActivity from the activity held by the owning drawer setup when the about entry is
 * tapped; always returns true.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.about.AboutActivity

class AboutItemClick(
	private val setup: AboutItemSetup
) : (View) -> Boolean {
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			startActivity(AboutActivity.newIntent(this))
		}
		return true
	}
}
