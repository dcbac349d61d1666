/*
 * Tests the reminder settings screen. Each test logs a participant in, writes the chosen remind
 * days, time, sound and calendar use into SettingsRepository, and opens SettingsActivity either
 * directly or from the exam screen. The screen's effects are checked three ways: the values read
 * back from the repository, the tags of jobs that became due as started services, and the dialogs
 * and texts shown. Calendar behaviour is driven by granting or refusing the calendar permissions
 * and by DeviceCalendars, a content provider registered under the calendar authority. Jobs are
 * drained after login, so later checks see only what the screen scheduled.
 */
package com.ixlano.myzno.ui.activity.settings

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract.Calendars
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.domain.repository.SettingsRepository
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import host.AppHost
import host.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import testing.Participants
import java.util.TimeZone

/** The device's calendar provider: the calendars a user has, as rows of _ID, ACCOUNT_NAME, CALENDAR_DISPLAY_NAME, OWNER_ACCOUNT. */
class DeviceCalendars : ContentProvider() {
    /**
     * Filled by deviceCalendars after registration. query ignores the projection, selection and
     * order and returns every row under these four columns. Any choice among the calendars that
     * the tests observe is therefore made by the screen.
     */
    var rows: List<Array<Any>> = emptyList()
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(Calendars._ID, Calendars.ACCOUNT_NAME, Calendars.CALENDAR_DISPLAY_NAME, Calendars.OWNER_ACCOUNT))
            .apply { rows.forEach { addRow(it) } }
    /**
     * The other provider operations do nothing: no type, no inserted URI, and zero rows changed.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(HostRunner::class)
class SettingsActivityTest {

    private val server = Participants.startServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * A getter, so every access goes to the Koin container that is current at that moment.
     */
    private val settings get() = StandAloneContext.getKoin().get<SettingsRepository>()

    /** Stored days, time, sound, use-calendar and calendar id. */
    private fun stored(): List<Any> = runBlocking {
        // The values come in the same order awaitStored takes its arguments: days, time, sound,
        // use-calendar, calendar id.
        settings.run { listOf(getRemindDays(), getRemindTime(), getRemindSound(), getUseCalendar(), getCalendarId()) }
    }

    /**
     * The default time of 54000000 ms is 15 hours, that is 15 × 60 × 60000, shown as 15:00. A
     * useCalendar of -1 leaves the calendar question unanswered.
     */
    private fun logIn(days: Int = 1, time: Long = 54000000L, sound: Boolean = true, useCalendar: Int = -1) {
        Participants.fullAppConfig(server)
        Participants.logIn()
        runBlocking { settings.run { setRemindDays(days); setRemindTime(time); setRemindSound(sound); setUseCalendar(useCalendar) } }
        // Drains the jobs that the login itself triggered, so they are not counted as the screen's
        // later.
        jobs()
    }

    /** The tags of the jobs that fell due since the last call (the settings screen schedules them at once). */
    private fun jobs(): List<String> =
        generateSequence { shadowOf(app).nextStartedService }.map { it.getStringExtra("tag")!! }.toList()

    private fun awaitJobs(vararg tags: String) {
        val due = mutableListOf<String>()
        // Keeps draining until at least as many jobs as expected have arrived. After a further 300
        // ms and a last drain, the distinct tags are compared, in order, with the expected tags
        // prefixed by the package name.
        AppHost.waitUntil { due.addAll(jobs()); due.size >= tags.size }
        AppHost.runFor(300)
        // Another update may schedule the same jobs once more in a slow run: the tags are what counts.
        assertEquals(tags.map { "com.ixlano.myzno.$it" }, (due + jobs()).distinct())
    }

    /**
     * Polls the repository until all five stored values equal the given ones.
     */
    private fun awaitStored(vararg values: Any) = AppHost.waitUntil { stored() == values.toList() }

    /** The settings screen once it shows the stored settings. */
    private fun open(intent: Intent = Intent(app, SettingsActivity::class.java)): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().apply { awaitShown() }

    private fun Activity.awaitShown() {
        // A non-empty reminder time text is taken as the sign that the stored settings have been
        // loaded onto the screen.
        AppHost.waitUntil { findViewById<TextView>(R.id.tv_settings_remind_time_text).text.isNotEmpty() }
        AppHost.runFor(300)
    }

    private val SettingsActivity.calendarBox get() = findViewById<CheckBox>(R.id.cb_settings_add_calendar)

    private fun grantCalendar() = shadowOf(app).grantPermissions(*calendarPermissions)

    private fun deviceCalendars(vararg rows: Array<Any>) {
        // Registers the provider for the calendar authority and replaces any rows set before.
        Robolectric.setupContentProvider(DeviceCalendars::class.java, "com.android.calendar").rows = rows.toList()
    }

    /** The messages of the dialogs shown over [activity]. */
    private fun messages(activity: AppCompatActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    private fun button(fragment: String, activity: AppCompatActivity, which: Int) =
        ((activity.supportFragmentManager.findFragmentByTag(fragment) as DialogFragment).dialog as AlertDialog).getButton(which)

    /** The calendar choice when it is the dialog shown last. */
    private fun choice(): AlertDialog? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.listView?.adapter != null }

    private fun AlertDialog.names() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }

    /**
     * Returns the first TextView whose whole text matches, searching depth-first.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun fromTheExamDrawerTheScreenShowsTheStoredSettingsAndStoresANewRemindDay() {
        // (18 × 60 + 45) × 60000 = 67500000 ms, shown as 18:45.
        logIn(days = 3, time = (18 * 60 + 45) * 60000L, sound = false, useCalendar = 1)
        // Counting /examdata requests first lets the wait below notice the exam screen's own
        // update.
        val updates = server.requests.count { it == "/examdata" }
        val exam = Robolectric.buildActivity(ExamActivity::class.java).setup().get()
        AppHost.waitUntil { server.requests.count { it == "/examdata" } > updates }
        // The updates after the login renew the reminders; those jobs are not the screen's.
        do AppHost.runFor(1000) while (jobs().isNotEmpty())
        var item = findText(exam.window.decorView, exam.getString(R.string.exam_drawer_settings))
        // Climbs from the matching text to the first ancestor with a click listener, which is the
        // drawer item that reacts to taps.
        while (item != null && !item.hasOnClickListeners()) item = item.parent as? View
        item!!.performClick()
        AppHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = AppHost.startActivities().single() as SettingsActivity
        screen.awaitShown()

        assertEquals(listOf("Settings", "Remind me", "3 days before", "Reminder time", "18:45", "Sound for reminders",
            "Add tests to the calendar"), AppHost.texts(screen))
        assertFalse(screen.findViewById<CheckBox>(R.id.cb_settings_sound).isChecked)
        assertTrue(screen.calendarBox.isChecked)
        assertEquals(emptyList<String>(), jobs())

        // Spinner position 3 stores 7 days. The time stays 67500000, and the calendar id stays -1
        // while both jobs are rescheduled.
        screen.findViewById<AppCompatSpinner>(R.id.sp_settings_remind_day).setSelection(3)
        awaitStored(7, 67500000L, false, 1, -1)
        awaitJobs("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET")
    }

    @Test
    fun theTimeRowOpensA24HourPickerAtTheStoredTimeAndANewTimeIsStoredAndRescheduled() {
        val zone = TimeZone.getDefault()
        // The default zone is set for this test and restored in finally, so later tests keep the
        // original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Kiev"))
        try {
            logIn(time = (18 * 60 + 45) * 60000L)
            val screen = open()
            screen.findViewById<View>(R.id.cl_settings_remind_time).performClick()
            AppHost.waitUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            // The picker opens at the stored 18:45 in 24-hour view.
            assertEquals(listOf(18, 45, true), shadowOf(picker).run { listOf(hourOfDay, minute, is24HourView) })

            picker.updateTime(7, 5)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // 7:05 is stored as (7 × 60 + 5) × 60000 = 25500000 ms.
            awaitStored(1, (7 * 60 + 5) * 60000L, true, -1, -1)
            awaitJobs("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET")
            AppHost.waitUntil { "07:05" in AppHost.texts(screen) }

            screen.findViewById<View>(R.id.cl_settings_remind_time).performClick()
            // The second tap creates a new picker. Confirming it without a change must schedule no
            // jobs.
            AppHost.waitUntil { ShadowDialog.getLatestDialog() !== picker }
            (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.runFor(1000)
            assertEquals(emptyList<String>(), jobs())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun theSoundBoxStoresItsStateWithoutRescheduling() {
        logIn(sound = true)
        // Turning the sound off is stored, but no reminder job is scheduled for it.
        open().findViewById<CheckBox>(R.id.cb_settings_sound).performClick()
        awaitStored(1, 54000000L, false, -1, -1)
        AppHost.runFor(500)
        assertEquals(emptyList<String>(), jobs())
    }

    @Test
    fun tickingWithoutPermissionsAsksForThemAndARefusalUnticksAndExplainsWithTheWayToTheAppSettingsWhenFinal() {
        logIn()
        val screen = open()
        // With the rationale flag on for both permissions, the first refusal is not final.
        for (permission in calendarPermissions) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        screen.calendarBox.performClick()
        AppHost.waitUntil { shadowOf(screen).lastRequestedPermission != null }
        // Both calendar permissions are asked for in one request with code 333.
        assertEquals(calendarPermissions.toList() to 333, shadowOf(screen).lastRequestedPermission.run { requestedPermissions.toList() to requestCode })
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // The refusal is delivered by calling the result method directly with both permissions
        // denied.
        screen.onRequestPermissionsResult(333, calendarPermissions, denied)
        AppHost.waitUntil { messages(screen).isNotEmpty() }
        assertFalse(screen.calendarBox.isChecked)
        assertEquals(listOf(screen.getString(R.string.settings_permissions_message)), messages(screen))

        // With the WRITE_CALENDAR rationale off, the next refusal counts as final, and the
        // permanently-denied dialog is shown instead of the plain message.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, false)
        // The earlier request is kept so the wait can detect a new one by identity.
        val first = shadowOf(screen).lastRequestedPermission
        screen.calendarBox.performClick()
        AppHost.waitUntil { shadowOf(screen).lastRequestedPermission !== first }
        screen.onRequestPermissionsResult(333, calendarPermissions, denied)
        AppHost.waitUntil { screen.supportFragmentManager.findFragmentByTag("DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG") != null }
        assertFalse(screen.calendarBox.isChecked)
        assertEquals(screen.getString(R.string.settings_permissions_message_never_ask), messages(screen).last())
        button("DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG", screen, DialogInterface.BUTTON_POSITIVE).performClick()
        val started = mutableListOf<ShadowActivity.IntentForResult>()
        // Drains the activities started for a result until one with request code 7863 appears,
        // which is the app's detail page in system settings.
        AppHost.waitUntil { started.addAll(generateSequence { shadowOf(screen).nextStartedActivityForResult }); started.any { it.requestCode == 7863 } }
        val systemSettings = started.single { it.requestCode == 7863 }
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.ixlano.myzno", 7863),
            systemSettings.run { listOf(intent.action, intent.dataString, requestCode) })
        // The refusal stores use-calendar as 0, changing it from the -1 set at login.
        assertEquals(listOf(1, 54000000L, true, 0, -1), stored())
    }

    @Test
    fun onceGrantedTheOnlyCalendarOfItsOwnAccountIsTakenAndTheCalendarJobScheduled() {
        logIn()
        val screen = open()
        // Both calendars are on one account, but only id 9 has an owner account equal to its
        // account name, so it is taken without a choice.
        deviceCalendars(arrayOf(6, "me@example.com", "Holidays", "holidays@group.calendar"), arrayOf(9, "me@example.com", "Me", "me@example.com"))
        screen.calendarBox.performClick()
        AppHost.waitUntil { shadowOf(screen).lastRequestedPermission != null }
        grantCalendar()
        screen.onRequestPermissionsResult(333, calendarPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Use-calendar 1 and calendar id 9 are stored, and only the calendar job is scheduled.
        awaitStored(1, 54000000L, true, 1, 9)
        awaitJobs("CALENDAR_REMOVE_AND_SET")
        assertTrue(screen.calendarBox.isChecked)
        assertEquals(emptyList<String>(), messages(screen))
    }

    @Test
    fun withNoCalendarOfItsOwnAccountTheErrorIsShownOnceAndTheBoxUnticked() {
        logIn()
        // No rows have been given to deviceCalendars yet, so no calendar qualifies.
        grantCalendar()
        val screen = open()
        screen.calendarBox.performClick()
        AppHost.waitUntil { messages(screen).isNotEmpty() }
        assertEquals(listOf(screen.getString(R.string.settings_select_no_calendar)), messages(screen))
        assertFalse(screen.calendarBox.isChecked)

        // As the exam screen's calendar question opens it: use-calendar stored, the choice asked for.
        runBlocking { settings.setUseCalendar(1) }
        deviceCalendars(arrayOf(6, "me@example.com", "Holidays", "holidays@group.calendar"))
        // Here the screen is opened with the select-calendar action while use-calendar is 1. The
        // only calendar belongs to another owner, so the screen resets use-calendar to 0 and shows
        // the error once.
        val asked = open(SettingsActivity.newIntent(app, SettingsActivity.REQUESTED_ACTION_SELECT_CALENDAR))
        awaitStored(1, 54000000L, true, 0, -1)
        AppHost.runFor(500)
        assertEquals(listOf(screen.getString(R.string.settings_select_no_calendar)), messages(asked))
        assertFalse(asked.calendarBox.isChecked)
    }

    @Test
    fun severalCalendarsOpenAChoiceWhoseCancelUnticksAndUntickingRemovesTheEvents() {
        logIn()
        grantCalendar()
        deviceCalendars(arrayOf(5, "me@example.com", "Personal", "me@example.com"),
            arrayOf(6, "me@example.com", "Holidays", "holidays@group.calendar"), arrayOf(8, "work@example.com", "Work", "work@example.com"))
        val screen = open()
        screen.calendarBox.performClick()
        AppHost.waitUntil { choice() != null }
        val choice = choice()!!
        assertEquals(listOf("Personal", "Work"), choice.names())
        // Item 1 is Work, whose id 8 is stored.
        choice.listView.performItemClick(null, 1, 1)
        awaitStored(1, 54000000L, true, 1, 8)
        awaitJobs("CALENDAR_REMOVE_AND_SET")

        // Unticking stores 0 and -1 and schedules only the removal job.
        screen.calendarBox.performClick()
        awaitStored(1, 54000000L, true, 0, -1)
        awaitJobs("CALENDAR_REMOVE")

        screen.calendarBox.performClick()
        // Ticking again must open a new choice dialog, not find the old one.
        AppHost.waitUntil { choice().let { it != null && it !== choice } }
        // Cancelling unticks the box, schedules a removal and leaves the stored values as they
        // were.
        choice()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitJobs("CALENDAR_REMOVE")
        assertFalse(screen.calendarBox.isChecked)
        assertEquals(listOf(1, 54000000L, true, 0, -1), stored())
    }

    @Test
    fun theExamScreensCalendarQuestionOpensTheSettingsStraightAtTheCalendarChoice() {
        logIn()
        grantCalendar()
        deviceCalendars(arrayOf(5, "me@example.com", "Personal", "me@example.com"), arrayOf(8, "work@example.com", "Work", "work@example.com"))
        val exam = Robolectric.buildActivity(ExamActivity::class.java).setup().get()
        // The exam screen asks whether to add the tests to the calendar. Its positive button opens
        // SettingsActivity straight at the choice with the box ticked.
        AppHost.waitUntil { exam.supportFragmentManager.findFragmentByTag("DIALOG_ADD_TO_CALENDAR_TAG") != null }
        button("DIALOG_ADD_TO_CALENDAR_TAG", exam, DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = AppHost.startActivities().single() as SettingsActivity
        AppHost.waitUntil { choice() != null }
        assertEquals(listOf("Personal", "Work"), choice()!!.names())
        assertTrue(screen.calendarBox.isChecked)
    }
}
