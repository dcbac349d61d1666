/*
 * Invalidates the exam activity's options menu on every broadcast it receives; the context and the
 * intent are ignored.
 */
package app.exam.drawer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixlano.myzno.ui.activity.exam.ExamActivity

class OptionsMenuReceiver(private val activity: ExamActivity) : BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {
		activity.invalidateOptionsMenu()
	}

}
