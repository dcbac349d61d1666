/*
 * Checks the receiving side of reminders. Alarms set by ALARM_REMOVE_AND_SET are fired through the
 * AlarmManager shadow and must produce the right notification. A boot broadcast or a
 * package-replaced broadcast must set the alarms again. Each alarm is told apart by the test ID in
 * the job bundle of its pending intent, which testId reads.
 */
package com.ixlano.myzno.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import testing.Jobs
import testing.Jobs.test
import testing.Participants
import testing.Participants.date

/** Fired alarms turn into their notification jobs; boot and app updates set the alarms again. */
@RunWith(HostRunner::class)
class AlarmReceiverTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val alarmManager get() = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * Read through the getter on each use, so it always gives the alarms scheduled right now.
     */
    private val alarms get() = shadowOf(alarmManager).scheduledAlarms
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun loggedInWith(vararg tests: String) {
        server = Participants.startServer(Participants.participant(examdata = Jobs.examdata(*tests)))
        Participants.fullAppConfig(server!!)
        Participants.logIn()
        Jobs.loadExamData()
    }

    private fun testId(alarm: org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm) =
        shadowOf(alarm.operation).savedIntent.getBundleExtra("INTENT_JOB_BUNDLE")!!.getLong("BUNDLE_TEST_ID_KEY")

    @Test
    fun firedAlarmsShowTheExamOrDocumentsNotification() {
        // Two dated tests give three alarms: one per test plus the documents alarm, keyed -10.
        loggedInWith(test(1, "Mathematics", date(5, "14:30:00")), test(2, "History", date(9)))
        Jobs.schedule("ALARM_REMOVE_AND_SET")
        Jobs.runUntil { alarms.size == 3 }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails if no notification, or more than one, carries the tag, so each kind must be
        // shown exactly once.
        fun shown(tag: String) = manager.activeNotifications.single { it.tag == "com.ixlano.myzno.notification.$tag" }

        shadowOf(alarmManager).fireAlarm(alarms.single { testId(it) == 1L })
        Jobs.runUntil { manager.activeNotifications.size == 1 }
        val exam = shown("TAG_ACTIVITY_EXAM")
        // The exam notification's id is the test ID, here 1.
        assertEquals(1, exam.id)
        assertEquals("Test reminder: Mathematics", exam.notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val text = exam.notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // Only the two ends of the text are checked, and the 14:30 comes from the test's date.
        assertTrue(text, text.startsWith("Mathematics takes place on ") && text.endsWith(", 14:30."))

        shadowOf(alarmManager).fireAlarm(alarms.single { testId(it) == -10L })
        Jobs.runUntil { manager.activeNotifications.size == 2 }
        assertEquals("Documents", shown("TAG_ACTIVITY_DOCS").notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // an exam alarm whose test is no longer listed shows nothing, and its job still ends
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java).setAction("com.ixlano.myzno.ACTION_ALARM_EXAM")
            .putExtra("INTENT_JOB_BUNDLE", ZNOFirebaseJobService.createTestIdBundle(99)))
        // Exactly one job starts for the broadcast, it ends without coming back, and the two
        // earlier notifications stay as they were.
        assertEquals(1, Jobs.start())
        assertFalse(Jobs.cameBack())
        assertEquals(2, manager.activeNotifications.size)
    }

    @Test
    fun bootAndAppUpdateSetTheAlarmsAgain() {
        loggedInWith(test(1, "Mathematics", date(10)))
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // the restart cleared the alarms
            alarms.forEach { alarmManager.cancel(it.operation) }
            // Both actions take the same path: after each one, the single dated test gets its
            // alarm and the documents alarm is set.
            app.sendBroadcast(Intent(action))
            Jobs.runUntil { alarms.size == 2 }
            assertEquals(setOf(1L, -10L), alarms.map { testId(it) }.toSet())
        }
    }
}
