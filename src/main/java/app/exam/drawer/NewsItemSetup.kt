/*
 * Makes the news entry non-selectable with identifier 1 and its icon, then attaches a
 * NewsItemClick bound to this setup.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class NewsItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {

	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(1)
			withIcon(R.drawable.ic_menu_news)
			withSelectable(false)
		}

		entry.setClickHandler(NewsItemClick(this))
	}
}
