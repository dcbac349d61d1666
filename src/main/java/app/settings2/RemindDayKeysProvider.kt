/*
 * Reads the reminder-day keys from resources each time it is called. Their order matches the
 * spinner's entries by position.
 */
package app.settings2

import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.settings.SettingsActivity

class RemindDayKeysProvider(
    private val activity: SettingsActivity
) : () -> IntArray {
    override fun invoke(): IntArray = activity.resources.getIntArray(R.array.settings_remind_day_key_list)
}
