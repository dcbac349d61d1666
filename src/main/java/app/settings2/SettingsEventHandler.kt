/*
 * Applies one presenter event to the settings screen each time it runs. Each stored setting is
 * shown in its own control: the day spinner, the time text, the sound checkbox and the calendar
 * checkbox. Calendar selection asks for calendar permission first if it is not held. The three
 * calendar and alarm events start background jobs through the activity's job dispatcher. These
 * jobs remove calendar entries, or remove them and set them again.
 */
package app.settings2

import android.support.v7.widget.AppCompatSpinner
import android.widget.CheckBox
import android.widget.TextView
import app.common.Utils
import app.security.PermissionUtils
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.ui.activity.settings.SettingsActivity
import timber.log.Timber

class SettingsEventHandler(
    private val activity: SettingsActivity,
    private val event: BaseView.BaseToEvent
) : Runnable {

    override fun run() {
        // The activity and the event are logged before any type is matched; an event of an
        // unlisted type is ignored.
        Timber.d("[${Utils.describeObject(activity)}] toEvent: $event")
        when (event) {
            is BaseView.BaseToEvent.OnProgress -> {
            }
            is BaseView.BaseToEvent.OnError -> {
                // The exception's own message is shown when it has one; otherwise the generic
                // unknown-error text is used.
                activity.showError(
                    activity.getString(R.string.global_error_title),
                    event.error.message ?: activity.getString(R.string.global_error_unknown))
            }
            is SettingsView.ToEvent.OnSettingsRemindDays -> {
                with(activity.findViewById<AppCompatSpinner>(R.id.sp_settings_remind_day)) {
                    // index counts only mismatches, so at a match it equals the match's position.
                    // Example: keys [1, 3, 7] and days 3. The key 1 moves index to 1, then 3
                    // selects position 1. If no key matches, the selection stays as it was.
                    var index = 0
                    activity.remindDayKeyArray.forEach {
                        if (it == event.days) {
                            setSelection(index)
                        } else {
                            index++
                        }
                    }
                }
            }
            is SettingsView.ToEvent.OnSettingsRemindTime -> {
                with(activity) {
                    // The time is stored first and then read back for the label, so the text shows
                    // whatever value the activity kept.
                    setSelectedValue(event.time)
                    findViewById<TextView>(R.id.tv_settings_remind_time_text).text =
                        getTimeFormat().format(getSelectedValue())
                }
            }
            is SettingsView.ToEvent.OnSettingsRemindSound -> {
                with(activity.findViewById<CheckBox>(R.id.cb_settings_sound)) {
                    isChecked = event.isSound
                }
            }
            is SettingsView.ToEvent.OnSettingsUseCalendar -> {
                with(activity.findViewById<CheckBox>(R.id.cb_settings_add_calendar)) {
                    isChecked = event.isUseCalendar
                }
            }
            // These events are singletons, matched by equality rather than by type.
            SettingsView.ToEvent.CalendarSelect -> {
                // If both permissions are already granted, selection starts at once. Otherwise the
                // request code routes the user's answer back to the activity.
                if (PermissionUtils.arePermissionsGranted(activity, PermissionUtils.calendarPermissions)) {
                    activity.requestCalendarSelection()
                } else {
                    PermissionUtils.requestPermissions(
                        activity,
                        PermissionUtils.calendarPermissions,
                        SettingsActivity.REQUEST_SELECT_CALENDAR)
                }
            }
            // Both the calendar job and the alarm job are scheduled here. The calendar-only event
            // below schedules just the first of these two jobs.
            SettingsView.ToEvent.CalendarAndAlarmRemoveAndSet -> {
                ZNOFirebaseJobService.scheduleJob(
                    activity.jobDispatcher,
                    "com.ixlano.myzno.CALENDAR_REMOVE_AND_SET",
                    0,
                    false)
                ZNOFirebaseJobService.scheduleJob(
                    activity.jobDispatcher,
                    "com.ixlano.myzno.ALARM_REMOVE_AND_SET",
                    0,
                    false)
            }
            SettingsView.ToEvent.CalendarRemoveAndSet -> {
                ZNOFirebaseJobService.scheduleJob(
                    activity.jobDispatcher,
                    "com.ixlano.myzno.CALENDAR_REMOVE_AND_SET",
                    0,
                    false)
            }
            // This job only removes calendar entries; nothing is set again.
            SettingsView.ToEvent.CalendarRemove -> {
                ZNOFirebaseJobService.scheduleJob(
                    activity.jobDispatcher,
                    "com.ixlano.myzno.CALENDAR_REMOVE",
                    0,
                    false)
            }
        }
    }
}
