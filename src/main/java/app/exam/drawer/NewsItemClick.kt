/*
 * Opens NewsActivity from the activity held by the owning drawer setup when the news entry is
 * tapped; always returns true.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.news.NewsActivity

class NewsItemClick(
	private val setup: NewsItemSetup
) : (View) -> Boolean {
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			startActivity(NewsActivity.newIntent(this))
		}
		return true
	}
}
