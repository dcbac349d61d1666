/*
 * Makes the logout entry non-selectable with identifier 8 and its icon, then attaches a
 * LogoutItemClick bound to this setup.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class LogoutItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {
	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(8)
			withIcon(R.drawable.ic_menu_logout)
			withSelectable(false)
		}
		entry.setClickHandler(LogoutItemClick(this))
	}
}
