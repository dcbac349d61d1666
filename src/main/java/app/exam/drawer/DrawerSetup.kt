package app.exam.drawer

import android.support.v7.widget.Toolbar
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import app.navigation.DrawerNavigator
import app.ui.items.addItem
import app.adapter.DividerItemHolder

class DrawerSetup(val activity: ExamActivity) :
	(DrawerNavigator) -> Unit {
	/**
	 * Toolbar and header are set before entries are added; the header needs the builder's
	 * activity, so this throws if none was given.
	 */
	override fun invoke(drawer: DrawerNavigator) {
		val toolbar = activity.findViewById<Toolbar>(R.id.exam_toolbar)
		drawer.rootNav.withToolbar(toolbar)
		// The header is inflated with the activity the builder was given
		val header = drawer.activity.layoutInflater
			.inflate(R.layout.exam_navigation_header, null, false)
		drawer.rootNav.withHeader(header)
		drawer.rootNav.withHasStableIds(true)

		with(drawer) {
			addItem(R.string.exam_drawer_news, null,
				NewsItemSetup(this@DrawerSetup))
			addDrawerItem(DividerItemHolder().item)
			addItem(R.string.exam_drawer_scheduler, null,
				CalendarItemSetup)
			addDrawerItem(DividerItemHolder().item)
			addItem(R.string.exam_drawer_documents, null,
				DocsItemSetup(this@DrawerSetup))
			// Settings, and the divider entry before it, are added only for the current certificate
			// year.
			if ((activity.application as MyZNOApp).certificateYear.isCurrentYear) {
				addDrawerItem(DividerItemHolder().item)
				addItem(R.string.exam_drawer_settings, null,
					SettingsItemSetup(this@DrawerSetup))
			}
			// Stars, email and about are added back to back with no divider entry between them.
			addDrawerItem(DividerItemHolder().item)
			addItem(R.string.exam_drawer_stars, null,
				StarsItemSetup(this@DrawerSetup))
			addItem(R.string.exam_drawer_email, null,
				EmailItemSetup(this@DrawerSetup))
			addItem(R.string.exam_drawer_about, null,
				AboutItemSetup(this@DrawerSetup))
			addDrawerItem(DividerItemHolder().item)
			addItem(R.string.exam_drawer_logout, null,
				LogoutItemSetup(this@DrawerSetup))
		}
	}
}
