/*
 * Turns a chosen reminder-day spinner position into its day key and sends that key to the
 * presenter.
 */
package app.settings2

import android.view.View
import android.widget.AdapterView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.ui.activity.settings.SettingsActivity

class SettingsSpinnerListener(
    private val activity: SettingsActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The bounds check stops a position with no matching key from causing an index error; such
        // a selection is dropped.
        if (position >= 0 && position < activity.remindDayKeyArray.size) {
            activity.presenter.onEvent(SettingsView.FromEvent.NewSettingsRemindDays(activity.remindDayKeyArray[position]))
        }
    }

    /**
     * Clearing the selection leaves the stored setting as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
