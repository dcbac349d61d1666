package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

class EmailItemSetup(
	val setup: DrawerSetup
) : (DefaultItemWrapper) -> Unit {

	/**
	 * Configures the entry and attaches an EmailItemClick bound to this setup.
	 */
	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(6)
			withIcon(R.drawable.ic_menu_email_outline)
			withSelectable(false)
		}

		entry.setClickHandler(EmailItemClick(this))
	}
}
