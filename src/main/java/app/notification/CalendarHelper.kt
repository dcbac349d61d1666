/*
 * Adds a calendar event with an alert reminder for each dated test and records the event ids so
 * that removeEvents can delete them later. setEvents returns early on an empty list, a negative
 * calendar id or missing calendar permissions. Otherwise it inserts, for each test, an event with
 * an id it picks itself and a reminder tied to that id. The ids are stored as a pipe-separated
 * string in the "calendar" binary preferences. removeEvents deletes each stored id and then stores
 * an empty list; calendarPref is built by whichever function touches it first.
 */
package app.notification

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteException
import android.provider.CalendarContract
import app.common.Utils
import app.security.PermissionUtils
import com.ixlano.myzno.domain.model.TestInfo
import com.ironz.binaryprefs.BinaryPreferencesBuilder
import com.ironz.binaryprefs.Preferences
import timber.log.Timber
import java.security.SecureRandom
import java.util.Calendar

private lateinit var calendarPref: Preferences

// The calendar helpers are called through this object, as NotificationHelper's are.
object CalendarHelper {

@SuppressLint("MissingPermission")
fun setEvents(appContext: Context, testInfoList: List<TestInfo>, calendarId: Int, daysBefore: Int,
              millis: Long) {
    if (testInfoList.isEmpty()) {
        Timber.i("CalendarHelper.setEvents: testInfoList is empty")
        return
    }
    if (calendarId < 0) {
        Timber.i("CalendarHelper.setEvents: calendarId < 0")
        return
    }
    if (!PermissionUtils.arePermissionsGranted(appContext, PermissionUtils.calendarPermissions)) {
        val e = IllegalStateException("CalendarHelper.setEvents: No READ_WRITE_CALENDAR permissions")
        Timber.e(e)
        return
    }

    val rnd = SecureRandom()
    val eventIds = arrayListOf<Long>()
    for (testInfo in testInfoList) {
        if (testInfo.testDate != null) {
            // The id is chosen here rather than taken from the insert result, so the reminder
            // below can refer to it. The sum of the two random values ranges from 0 to
            // 100,099,998.
            val eventID = rnd.nextInt(100000) + rnd.nextInt(100000000).toLong()
            // Kyiv time, as for the alarms: the zone matters only for the time of day read in the
            // reminder offset.
            val beginTimeUTC = Calendar.getInstance()
            beginTimeUTC.timeZone = Utils.kievTimeZone
            beginTimeUTC.time = Utils.parseIsoDate(testInfo.testDateLocal)
            val endTimeUTC = Calendar.getInstance()
            endTimeUTC.timeInMillis = beginTimeUTC.timeInMillis
            // Each event lasts four hours from the test start; a test at 10:00 ends at 14:00.
            endTimeUTC.add(Calendar.HOUR_OF_DAY, 4)

            val values = ContentValues()
            values.put(CalendarContract.Events._ID, eventID)
            values.put(CalendarContract.Events.TITLE, "ЗНО: ${testInfo.testName}")
            values.put(CalendarContract.Events.EVENT_LOCATION, testInfo.pTAddress)
            values.put(CalendarContract.Events.DTSTART, beginTimeUTC.timeInMillis)
            values.put(CalendarContract.Events.DTEND, endTimeUTC.timeInMillis)
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
            values.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
            values.put(CalendarContract.Events.DESCRIPTION, testInfo.pTName)
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Utils.kievTimeZone.id)
            // добавляем событие в календарь
            try {
                // A failed insert is only logged. The reminder is still inserted and the id still
                // recorded, because the loop goes on regardless.
                appContext.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            }
            catch (e: SQLiteException) {
                Timber.e(e)
            }

            // Reminder offset in minutes before DTSTART: test time of day in Kyiv, minus the time
            // of day from millis, plus whole days. For a test at 10:00, millis 64,800,000 (1080
            // min) and daysBefore 1: 600 − 1080 + 1440 = 960, so the reminder fires at 18:00 the
            // day before.
            val minutes = (beginTimeUTC[Calendar.HOUR_OF_DAY] * 60 + beginTimeUTC[Calendar.MINUTE] -
                    millis / 60000 + daysBefore * 24 * 60)
            val reminders = ContentValues()
            reminders.put(CalendarContract.Reminders.MINUTES, minutes)
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID)
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            try {
                appContext.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders)
            }
            catch (e: SQLiteException) {
                Timber.e(e)
            }

            // Recorded whether or not either insert succeeded, so removeEvents may later try ids
            // that were never stored in the calendar.
            eventIds += eventID
            Timber.v("CalendarHelper.setEvents: Add event: ${testInfo.testName}")
        }
    }
    // Overwrites any earlier stored ids, so events from a previous call can be removed only if
    // removeEvents ran before this.
    saveEventIds(appContext, eventIds.toList())
}

fun removeEvents(appContext: Context) {
    // Without permission it returns before clearing the stored ids, so they stay available for a
    // later call.
    if (!PermissionUtils.arePermissionsGranted(appContext, PermissionUtils.calendarPermissions)) {
        Timber.w("CalendarHelper.removeEvents: No READ_WRITE_CALENDAR permissions")
        return
    }
    if (!::calendarPref.isInitialized) {
        calendarPref = BinaryPreferencesBuilder(appContext)
                .name("calendar")
                .exceptionHandler(CalendarPrefsErrorLogger)
                .build()
    }
    val eventIdsString = calendarPref.getString("iLgVQqyddBbX29ukUE28", "") ?: ""
    Timber.v("CalendarHelper.getEventIds: $eventIdsString")
    // Blank pieces are skipped, so an empty or missing value gives no ids. A non-numeric piece
    // would make toLong throw.
    val eventIds = eventIdsString.split("|")
            .filter { !it.isBlank() }
            .map { it.toLong() }
    for (id in eventIds) {
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
        try {
            // Deletes by event id appended to the events URI. Only SQLiteException is caught, so
            // any other exception leaves the loop and the stored list is not cleared.
            appContext.contentResolver.delete(uri, null, null)
            Timber.v("CalendarHelper.removeEvent: $id")
        }
        catch (e: SQLiteException) {
            Timber.e(e)
        }
    }
    // Clears the stored list even if some deletes failed, so those events are no longer tracked.
    saveEventIds(appContext, emptyList())
}

private fun saveEventIds(context: Context, eventIds: List<Long>) {
    // If the preferences are created here, they use the save logger; if removeEvents creates them,
    // they use the read logger.
    if (!::calendarPref.isInitialized) {
        calendarPref = BinaryPreferencesBuilder(context)
                .name("calendar")
                .exceptionHandler(CalendarPrefsSaveErrorLogger)
                .build()
    }
    val eventIdsString = eventIds.joinToString(separator = "|")
    calendarPref.edit().putString("iLgVQqyddBbX29ukUE28", eventIdsString).commit()
    Timber.v("CalendarHelper.saveEventIds: $eventIdsString")
}

}
