package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.b_2
import e.g.c.d.d_2

class NewsItemSetup(
	val setup: DrawerSetup
) : (b_2) -> Unit {

	/**
	 * Configures the entry and attaches a NewsItemClick bound to this setup.
	 */
	override fun invoke(entry: b_2) {
		with(entry.a) {
			a(1)
			(this as d_2).a(R.drawable.ic_menu_news)
			d = false
		}

		entry.a(NewsItemClick(this))
	}
}
