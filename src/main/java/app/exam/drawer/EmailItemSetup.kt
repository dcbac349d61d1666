package app.exam.drawer

import com.ixlano.myzno.R
import app.ui.items.b_2
import e.g.c.d.d_2

class EmailItemSetup(
	val setup: DrawerSetup
) : (b_2) -> Unit {

	/**
	 * Configures the entry and attaches an ExamItemClick bound to this setup.
	 */
	override fun invoke(entry: b_2) {
		with(entry.a) {
			a(6)
			(this as d_2).a(R.drawable.ic_menu_email_outline)
			d = false
		}

		entry.a(ExamItemClick(this))
	}
}
