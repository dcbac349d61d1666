/*
 * Carries out one job event for ZNOFirebaseJobService. Depending on the event's subtype it shows
 * notifications, rewrites calendar events or reschedules alarms, and each subtype yields a fixed
 * tag string. The tag selects the matching entry in the service's pendingJobs map. When the event
 * reports completion, that job is passed to jobFinished along with the event's reschedule flag.
 * The when is used as an expression with no else, so every new ToEvent subtype needs its own
 * branch and tag.
 */
package app.inject

import app.common.Utils
import app.notification.AlarmHelper
import app.notification.CalendarHelper
import app.notification.NotificationHelper
import com.ixlano.myzno.data.presenter.job.JobView
import com.ixlano.myzno.service.ZNOFirebaseJobService
import kotlinx.coroutines.CoroutineScope

class ToEventJob(
    private val service: ZNOFirebaseJobService,
    private val event: JobView.ToEvent
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        timber.log.Timber.i("[${Utils.describeObject(scope)}] toEvent: ${event::class.java.simpleName}")
        // Binding the subject to jobEvent lets each branch read its subtype's fields through a
        // smart cast, and each branch's last expression becomes the tag.
        val tag = when (val jobEvent = event) {
            is JobView.ToEvent.ConfigRequest -> "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST"
            is JobView.ToEvent.UpdateExam -> {
                // The notification is shown before the tag is produced, so it appears even if no
                // pending job matches the tag.
                NotificationHelper.showUpdateNotifications(
                    service.applicationContext,
                    jobEvent.jobUpdateTypesList,
                    jobEvent.withSound
                )
                "com.ixlano.myzno.JOB_TAG_UPDATE_EXAM"
            }
            is JobView.ToEvent.UpdateNews ->
                "com.ixlano.myzno.JOB_TAG_UPDATE_NEWS"
            is JobView.ToEvent.NotifyServerLogout ->
                "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_LOGOUT"
            is JobView.ToEvent.NotifyServerAgreement ->
                "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_AGREEMENT"
            is JobView.ToEvent.CleanCertificate ->
                "com.ixlano.myzno.JOB_TAG_CLEAN_CERTIFICATE"
            is JobView.ToEvent.CalendarRemoveAndSet -> {
                // Removal always runs, so when the certificate year is not the current one, the
                // calendar is simply left cleared.
                CalendarHelper.removeEvents(service.applicationContext)
                if (jobEvent.certificateYear.isCurrentYear) {
                    CalendarHelper.setEvents(
                        service.applicationContext,
                        jobEvent.testInfoList,
                        jobEvent.calendarId,
                        jobEvent.daysToRemind,
                        jobEvent.alertTimeMillisUTC
                    )
                }
                "com.ixlano.myzno.CALENDAR_REMOVE_AND_SET"
            }
            is JobView.ToEvent.CalendarRemove -> {
                CalendarHelper.removeEvents(service.applicationContext)
                "com.ixlano.myzno.CALENDAR_REMOVE"
            }
            is JobView.ToEvent.AlarmRemoveAndSet -> {
                // This follows the same order as the calendar branch: existing alarms are
                // cancelled first, and new ones are scheduled only for the current certificate
                // year.
                AlarmHelper.cancelAlarms(service.applicationContext)
                if (jobEvent.certificateYear.isCurrentYear) {
                    AlarmHelper.scheduleAlarms(
                        service.applicationContext,
                        jobEvent.testInfoList,
                        jobEvent.daysToRemind,
                        jobEvent.alertTimeMillisUTC
                    )
                }
                "com.ixlano.myzno.ALARM_REMOVE_AND_SET"
            }
            is JobView.ToEvent.AlarmRemove -> {
                AlarmHelper.cancelAlarms(service.applicationContext)
                "com.ixlano.myzno.ALARM_REMOVE"
            }
            is JobView.ToEvent.ShowAlarmDocsNotification -> {
                NotificationHelper.showDocsNotification(
                    service.applicationContext,
                    jobEvent.withSound
                )
                "com.ixlano.myzno.JOB_TAG_SHOW_ALARM_DOCS_NOTIFICATION"
            }
            is JobView.ToEvent.ShowAlarmExamNotification -> {
                NotificationHelper.showExamNotification(
                    service.applicationContext,
                    jobEvent.notificationId,
                    jobEvent.TestName,
                    jobEvent.testDateLocal,
                    jobEvent.withSound
                )
                "com.ixlano.myzno.JOB_TAG_SHOW_ALARM_EXAM_NOTIFICATION"
            }
        }

        // The pending job is looked up by its tag; a missing one is only logged
        val rescheduledJob = service.pendingJobs[tag]
        // If no entry matches, jobFinished is skipped even for a complete event, although the side
        // effects above have already run.
        if (rescheduledJob == null) {
            timber.log.Timber.e(IllegalStateException("ZNOFirebaseJobService.toEvent job==null: $tag"))
        }
        // An incomplete event leaves the pending job unfinished.
        if (rescheduledJob != null && event.isComplete) {
            // needsReschedule tells the dispatcher whether to run the job again, and this code
            // does not remove the entry from pendingJobs.
            service.jobFinished(rescheduledJob, event.needsReschedule);
        }
    }
}
