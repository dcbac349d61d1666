/*
 * Runs when the calendar dialog is cancelled. It clicks the calendar checkbox, which flips its
 * checked state and runs its click handling.
 */
package app.settings2

import android.content.DialogInterface
import android.widget.CheckBox
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.settings.SettingsActivity

class CalendarCancelListener(
    private val activity: SettingsActivity
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.findViewById<CheckBox>(R.id.cb_settings_add_calendar).performClick()
    }
}
