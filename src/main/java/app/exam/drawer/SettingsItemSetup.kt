package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.b_2
import e.g.c.d.d_2

class SettingsItemSetup(
	val setup: DrawerSetup
) : (b_2) -> Unit {
	/**
	 * Only added to the drawer when the certificate year is current.
	 */
	override fun invoke(entry: b_2) {
		with(entry.a) {
			a(4L)
			(this as d_2).a(R.drawable.ic_menu_settings)
			d = false
		}
		entry.a(SettingsItemClick(this))
	}
}
