/*
 * Makes the settings entry non-selectable with identifier 4, given as a Long literal unlike the
 * other entries, and attaches a SettingsItemClick.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class SettingsItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {
	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(4L)
			withIcon(R.drawable.ic_menu_settings)
			withSelectable(false)
		}
		entry.setClickHandler(SettingsItemClick(this))
	}
}
