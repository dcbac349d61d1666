package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.b_2
import e.g.c.d.d_2

class AboutItemSetup(
	val setup: DrawerSetup
) : (b_2) -> Unit {
	/**
	 * Configures the entry, then attaches an AboutItemClick bound to this setup.
	 */
	override fun invoke(entry: b_2) {
		with(entry.a) {
			a(7)
			(this as d_2).a(R.drawable.ic_menu_about)
			d = false
		}
		entry.a(AboutItemClick(this))
	}
}
