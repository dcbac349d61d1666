package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.b_2
import e.g.c.d.d_2

/**
 * A plain object needing no DrawerSetup, because it attaches no click handler.
 */
object CalendarItemSetup : (b_2) -> Unit {

	override fun invoke(entry: b_2) {
		with(entry.a) {
			a(2)
			(this as d_2).a(R.drawable.ic_menu_calendar)
			d = false
		}
	}
}
