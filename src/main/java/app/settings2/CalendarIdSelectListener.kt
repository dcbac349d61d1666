/*
 * Turns the index of the chosen dialog entry into a calendar id and sends that id to the
 * presenter.
 */
package app.settings2

import android.content.DialogInterface
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.ui.activity.settings.SettingsActivity

class CalendarIdSelectListener(
    private val activity: SettingsActivity,
    private val calendarIds: List<Number>
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // `which` is used directly as an index, so calendarIds must be in the same order as the
        // dialog's entries. toInt drops any fraction.
        activity.presenter.onEvent(
            SettingsView.FromEvent.NewSettingsUseCalendarId(calendarIds[which].toInt()))
    }
}
