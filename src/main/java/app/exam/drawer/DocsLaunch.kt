/*
 * Starts DocsActivity from the given ExamActivity each time it is invoked, with no drawer entry
 * involved.
 */
package app.exam.drawer

import com.ixlano.myzno.ui.activity.docs.DocsActivity
import com.ixlano.myzno.ui.activity.exam.ExamActivity

class DocsLaunch(private val activity: ExamActivity) : () -> Unit {
	override fun invoke() {
		activity.startActivity(DocsActivity.newIntent(activity))
	}

}
