/*
 * Makes the calendar entry non-selectable with identifier 2 and its icon, and attaches no click
 * handler to it.
 */
package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.DefaultItemWrapper

object CalendarItemSetup : (DefaultItemWrapper) -> Unit {

	override fun invoke(entry: DefaultItemWrapper) {
		with(entry.item) {
			withIdentifier(2)
			withIcon(R.drawable.ic_menu_calendar)
			withSelectable(false)
		}
	}
}
