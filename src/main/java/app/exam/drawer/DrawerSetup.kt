package app.exam.drawer

import android.support.v7.widget.Toolbar
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import app.navigation.c_2
import app.ui.items.d_2
import app.adapter.a_2

class DrawerSetup(val activity: ExamActivity) :
	(c_2) -> Unit {
	/**
	 * Toolbar and header are set before entries are added; the header needs the builder's
	 * activity, so this throws if none was given.
	 */
	override fun invoke(drawer: c_2) {
		val toolbar = activity.findViewById<Toolbar>(R.id.exam_toolbar)
		drawer.a.withToolbar(toolbar)
		// The header is inflated with the activity the builder was given
		drawer.a.withHeader(R.layout.exam_navigation_header)
		drawer.a.withHasStableIds(true)

		with(drawer) {
			d_2.a(this, R.string.exam_drawer_news, null,
				NewsItemSetup(this@DrawerSetup), 2, null)
			a(a_2().a)
			d_2.a(this, R.string.exam_drawer_scheduler, null,
				CalendarItemSetup, 2, null)
			a(a_2().a)
			d_2.a(this, R.string.exam_drawer_documents, null,
				DocsItemSetup(this@DrawerSetup), 2, null)
			// Settings, and the a_2 entry before it, are added only for the current certificate
			// year.
			if ((activity.application as MyZNOApp).certificateYear.isCurrentYear) {
				a(a_2().a)
				d_2.a(this, R.string.exam_drawer_settings, null,
					SettingsItemSetup(this@DrawerSetup), 2, null)
			}
			// Stars, email and about are added back to back with no a_2 entry between them.
			a(a_2().a)
			d_2.a(this, R.string.exam_drawer_stars, null,
				StarsItemSetup(this@DrawerSetup), 2, null)
			d_2.a(this, R.string.exam_drawer_email, null,
				EmailItemSetup(this@DrawerSetup), 2, null)
			d_2.a(this, R.string.exam_drawer_about, null,
				AboutItemSetup(this@DrawerSetup), 2, null)
			a(a_2().a)
			d_2.a(this, R.string.exam_drawer_logout, null,
				LogoutItemSetup(this@DrawerSetup), 2, null)
		}
	}
}
