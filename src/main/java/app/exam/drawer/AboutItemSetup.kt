/*
 * Makes the about entry non-selectable with identifier 7 and its icon, then attaches an
 * AboutItemClick bound to this setup.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class AboutItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {
	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(7)
			withIcon(R.drawable.ic_menu_about)
			withSelectable(false)
		}
		entry.setClickHandler(AboutItemClick(this))
	}
}
