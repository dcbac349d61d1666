/*
 * Opens DocsActivity from the activity held by the owning drawer setup when the documents entry is
 * tapped; always returns true.
 */
package app.exam.drawer

import android.view.View
import com.ixlano.myzno.ui.activity.docs.DocsActivity

class DocsItemClick(
	private val setup: DocsItemSetup
) : (View) -> Boolean {
	override fun invoke(item: View): Boolean {
		with(setup.setup.activity) {
			startActivity(DocsActivity.newIntent(this))
		}
		return true
	}
}
