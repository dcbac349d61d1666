/*
 * Opens SettingsActivity with an empty requested action when the settings entry is tapped; always
 * returns true.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.settings.SettingsActivity

class SettingsItemClick(
	private val setup: SettingsItemSetup
) : (View) -> Boolean {
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			startActivity(SettingsActivity.newIntent(this, ""))
		}
		return true
	}
}
