/*
 * Makes the stars entry non-selectable with identifier 5 and its icon, then attaches a
 * StarsItemClick bound to this setup.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class StarsItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {
	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(5)
			withIcon(R.drawable.ic_menu_star_app)
			withSelectable(false)
		}

		entry.setClickHandler(StarsItemClick(this))
	}
}
