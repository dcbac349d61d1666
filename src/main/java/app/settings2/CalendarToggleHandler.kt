/*
 * Handles the result of a calendar permission request. If it was granted, calendar selection
 * continues at once. If it was denied, the calendar checkbox is flipped back. A dialog then
 * explains the refusal: one for when the system will no longer ask, and a rationale for other
 * refusals.
 */
package app.settings2

import android.widget.CheckBox
import app.security.PermissionUtils
import com.ixlano.myzno.ui.components.BaseDialogCompat
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.settings.SettingsActivity

class CalendarToggleHandler(
    private val activity: SettingsActivity,
    private val permissions: Array<String>
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.requestCalendarSelection()
        } else {
            with(activity.findViewById<CheckBox>(R.id.cb_settings_add_calendar)) {
                // performClick flips the checkbox and runs its click handling, so the box no
                // longer shows a calendar that cannot be used.
                performClick()
                if (PermissionUtils.isPermissionPermanentlyDenied(activity, permissions)) {
                    // The permanent-denial dialog has both OK and Cancel buttons. The same tag
                    // string serves as the dialog's identifier and as its fragment tag.
                    BaseDialogCompat.newInstance(
                        "DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG",
                        0,
                        activity.getString(R.string.settings_permissions_dialog_title),
                        activity.getString(R.string.settings_permissions_message_never_ask),
                        activity.getString(android.R.string.ok),
                        activity.getString(android.R.string.cancel))
                        .show(activity.supportFragmentManager, "DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG")
                } else {
                    // The rationale dialog has only an OK button.
                    BaseDialogCompat.newInstance(
                        "DIALOG_PERMISSION_RATIONALE_TAG",
                        0,
                        activity.getString(R.string.settings_permissions_dialog_title),
                        activity.getString(R.string.settings_permissions_message),
                        activity.getString(android.R.string.ok))
                        .show(activity.supportFragmentManager, "DIALOG_PERMISSION_RATIONALE_TAG")
                }
            }
        }
    }
}
