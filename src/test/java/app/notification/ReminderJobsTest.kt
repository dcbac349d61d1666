/*
 * Drives the calendar and alarm jobs from end to end. Each test starts a server whose participant
 * lists the given tests, logs in and loads the exam data. It then schedules a job by tag and reads
 * what the job wrote through Robolectric's shadows of the content resolver and AlarmManager. A set
 * job is always run before its matching remove job, because the remove job is checked against
 * exactly what the set job left. Each test ends by asserting that the last job did not come back.
 */
package app.notification

import android.Manifest
import android.app.AlarmManager
import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import testing.Jobs
import testing.Participants
import testing.Participants.date
import java.util.TimeZone

/** The calendar and alarm jobs of this year's future tests, run by the job service. */
@RunWith(HostRunner::class)
class ReminderJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured at construction so tearDown can restore the zone that the calendar test overrides;
     * without it, later tests in the same process would run in New York time.
     */
    private val deviceZone = TimeZone.getDefault()
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
        TimeZone.setDefault(deviceZone)
    }

    /**
     * The order matters: the server must exist before the app config points at it, and the login
     * must come first before that participant's exam data can be loaded.
     */
    private fun loggedInWith(vararg tests: String) {
        server = Participants.startServer(Participants.participant(examdata = Jobs.examdata(*tests)))
        Participants.fullAppConfig(server!!)
        Participants.logIn()
        Jobs.loadExamData()
    }

    @Test
    fun calendarJobsInsertOneEventWithAReminderPerDatedTestAndRemoveThem() {
        // A device zone far from Kyiv makes any use of the device zone show up in the event and
        // reminder values.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        loggedInWith(Jobs.test(1, "Mathematics", date(10)), Jobs.test(2, "History", date(20, "09:30:00")), Jobs.test(3, "Biology", null))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        Jobs.settings(days = 2, time = "18:00", calendarId = 7)

        Jobs.schedule("CALENDAR_REMOVE_AND_SET")
        val resolver = shadowOf(app.contentResolver)
        // Biology has no date, so two events plus two reminders make the four inserts.
        Jobs.runUntil { resolver.insertStatements.size == 4 }
        val events = resolver.insertStatements.filter { it.uri == Events.CONTENT_URI }.map { it.contentValues }
        assertEquals(listOf("ЗНО: Mathematics", "ЗНО: History"), events.map { it.getAsString(Events.TITLE) })
        assertEquals(listOf("1 Khreshchatyk St, Kyiv", "2 Khreshchatyk St, Kyiv"), events.map { it.getAsString(Events.EVENT_LOCATION) })
        assertEquals(listOf(Jobs.millis(date(10)), Jobs.millis(date(20, "09:30:00"))), events.map { it.getAsLong(Events.DTSTART) })
        // Each event lasts four hours: DTEND is 4 * 3600_000 = 14,400,000 ms after DTSTART.
        assertEquals(events.map { it.getAsLong(Events.DTSTART) + 4 * 3600_000 }, events.map { it.getAsLong(Events.DTEND) })
        assertEquals(setOf("Europe/Kiev"), events.map { it.getAsString(Events.EVENT_TIMEZONE) }.toSet())
        assertEquals(setOf(7), events.map { it.getAsInteger(Events.CALENDAR_ID) }.toSet())
        val reminders = resolver.insertStatements.filter { it.uri == Reminders.CONTENT_URI }.map { it.contentValues }
        // Each reminder points at the _ID carried by the event it follows, in the same order.
        assertEquals(events.map { it.getAsLong(Events._ID) }, reminders.map { it.getAsLong(Reminders.EVENT_ID) })
        // two days before, at 18:00 Kyiv time: 11:00 + 48 h - 18:00 and 09:30 + 48 h - 18:00
        assertEquals(listOf(2460L, 2370L), reminders.map { it.getAsLong(Reminders.MINUTES) })
        assertEquals(setOf(Reminders.METHOD_ALERT), reminders.map { it.getAsInteger(Reminders.METHOD) }.toSet())

        Jobs.schedule("CALENDAR_REMOVE")
        // Removal deletes only the events inserted above, addressed by their IDs, and no reminder
        // URIs.
        Jobs.runUntil { resolver.deletedUris.size == 2 }
        assertEquals(events.map { ContentUris.withAppendedId(Events.CONTENT_URI, it.getAsLong(Events._ID)) }, resolver.deletedUris)
        assertFalse(Jobs.cameBack())
    }

    @Test
    fun alarmJobsSetOneAlarmPerFutureTestAndOneForTheDocumentsThenCancelThem() {
        loggedInWith(Jobs.test(1, "Mathematics", date(10)), Jobs.test(2, "Physics", date(1)),
            Jobs.test(3, "History", date(20, "09:00:00")), Jobs.test(4, "Biology", null))
        Jobs.settings(days = 2, time = "18:30")

        Jobs.schedule("ALARM_REMOVE_AND_SET")
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // There are three alarms for four tests, and Biology has no date, so it neither gets an
        // alarm nor counts as the last dated test.
        Jobs.runUntil { alarms.scheduledAlarms.size == 3 }
        // Physics' alarm two days before would be past; the documents alarm is three days before the last dated test
        val expected = mapOf(1L to date(8, "18:30:00"), 3L to date(18, "18:30:00"), -10L to date(17, "18:30:00"))
        // Alarms are keyed by the test ID in their intent's job bundle: Mathematics on date(10)
        // gives date(8) at 18:30, History on date(20) gives date(18), and the documents entry,
        // keyed -10, gives date(17).
        assertEquals(expected.mapValues { Jobs.millis(it.value) }, alarms.scheduledAlarms.associate {
            val intent = shadowOf(it.operation).savedIntent
            intent.getBundleExtra("INTENT_JOB_BUNDLE")!!.getLong("BUNDLE_TEST_ID_KEY") to it.triggerAtTime
        })
        assertEquals(setOf(AlarmManager.RTC_WAKEUP), alarms.scheduledAlarms.map { it.type }.toSet())

        Jobs.schedule("ALARM_REMOVE")
        // ALARM_REMOVE cancels every alarm the set job made, the documents alarm included.
        Jobs.runUntil { alarms.scheduledAlarms.isEmpty() }
        assertFalse(Jobs.cameBack())
    }
}
