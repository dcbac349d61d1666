/*
 * Makes the documents entry non-selectable with identifier 3 and its icon, then attaches a
 * DocsItemClick bound to this setup.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class DocsItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {
	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(3)
			withIcon(R.drawable.ic_menu_documents)
			withSelectable(false)
		}

		entry.setClickHandler(DocsItemClick(this))
	}
}
