package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper as b_2
import com.mikepenz.materialdrawer.model.BaseDrawerItem

/**
 * A plain object needing no DrawerSetup, because it attaches no click handler.
 */
object CalendarItemSetup : (b_2) -> Unit {

	override fun invoke(entry: b_2) {
		with(entry.item) {
			withIdentifier(2)
			(this as BaseDrawerItem<*, *>).withIcon(R.drawable.ic_menu_calendar)
			withSelectable(false)
		}
	}
}
