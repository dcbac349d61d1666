package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.b_2
import e.g.c.d.d_2

class StarsItemSetup(
	val setup: DrawerSetup
) : (b_2) -> Unit {
	/**
	 * Configures the entry, then attaches a StarsItemClick bound to this setup.
	 */
	override fun invoke(entry: b_2) {
		with(entry.a) {
			a(5)
			(this as d_2).a(R.drawable.ic_menu_star_app)
			d = false
		}

		entry.a(StarsItemClick(this))
	}
}
