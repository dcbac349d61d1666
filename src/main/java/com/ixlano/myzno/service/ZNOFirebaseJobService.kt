/*
 * Runs the app's background jobs. scheduleJob queues a tagged job, and when the dispatcher starts
 * it, onStartJob turns the tag into a presenter event. The job's parameters stay in pendingJobs
 * under their tag while the presenter works. Results come back through onEvent, which hands them
 * to ToEventJob to finish the matching job. The presenter is attached in onCreate and again for
 * each job, and detached in onDestroy.
 */
package com.ixlano.myzno.service

import android.os.Bundle
import app.common.Utils
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.google.firebase.iid.FirebaseInstanceId
import app.inject.ToEventJob
import app.job.JobPresenter
import com.ixlano.myzno.data.presenter.job.JobView
import com.ixlano.myzno.data.presenter.job.JobView.FromEvent
import com.ixlano.myzno.data.presenter.job.JobView.ToEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import org.koin.android.ext.android.inject
import java.util.concurrent.ConcurrentHashMap

class ZNOFirebaseJobService : JobService(), JobView {

    companion object {

        fun scheduleJob(
            firebaseJobDispatcher: FirebaseJobDispatcher,
            jobTag: String,
            trigger: Int = 60,
            needInternet: Boolean = true,
            bundle: Bundle? = null
        ) {
            // The job runs within 0 to trigger seconds. A negative trigger falls back to 60, so a
            // trigger of -3 gives a window of 0 to 60, and 0 asks for a run as soon as possible.
            // Any queued job with the same tag is cancelled before the new one is scheduled, so
            // the newest call replaces the earlier one. FOREVER keeps the job across reboots.
            firebaseJobDispatcher.newJobBuilder()
                .setService(ZNOFirebaseJobService::class.java)
                .setTag(jobTag)
                .setReplaceCurrent(true)
                .setTrigger(Trigger.executionWindow(0, if(trigger < 0) 60 else trigger))

                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setLifetime(Lifetime.FOREVER)

                .also { if(bundle != null) it.setExtras(bundle) }
                .also { if (needInternet) it.setConstraints(Constraint.ON_ANY_NETWORK) }
                .also { firebaseJobDispatcher.cancel(jobTag) }
                .build()
                .also { firebaseJob ->
                    firebaseJobDispatcher.schedule(firebaseJob)
                }
        }

        fun createTestIdBundle(testId: Long): Bundle {
            return Bundle().also {
                it.putLong("BUNDLE_TEST_ID_KEY", testId)
            }
        }

        // Возвращает testId
        fun getTestId(bundle: Bundle?): Long? {
            // -1 marks a missing id. A null bundle and an absent key both give -1 and return null,
            // so an id of -1 cannot be stored and read back.
            val testId: Long = bundle?.getLong("BUNDLE_TEST_ID_KEY", -1) ?: -1
            return if(testId == -1L) null else testId
        }
    }


    private val jobPresenter : JobPresenter by inject()

    /**
     * The map is keyed by job tag, so a later job with the same tag overwrites the earlier entry.
     */
    internal val pendingJobs: ConcurrentHashMap<String, JobParameters> = ConcurrentHashMap()

    override fun onCreate() {
        super.onCreate()
        Timber.i("[${Utils.describeObject(this)}] OnCreate")
        jobPresenter.attachView(this)
    }

    override fun onDestroy() {
        jobPresenter.detachView()
        Timber.i("[${Utils.describeObject(this)}] OnDestroy")
        super.onDestroy()
    }

    override fun onStartJob(job: JobParameters): Boolean {
        jobPresenter.attachView(this)
        Timber.i("[${Utils.describeObject(this)}] onStartJob Tag: ${job.tag}")

        return when (job.tag) {
            "com.ixlano.myzno.JOB_TAG_UPDATE_NEWS"                  -> FromEvent.UpdateNews
            "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_LOGOUT"         -> FromEvent.NotifyServerLogout
            "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_AGREEMENT"      -> FromEvent.NotifyServerAgreement
            "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST"               -> FromEvent.ConfigRequest(FirebaseInstanceId.getInstance().token)
            "com.ixlano.myzno.CALENDAR_REMOVE"                      -> FromEvent.CalendarRemove
            "com.ixlano.myzno.CALENDAR_REMOVE_AND_SET"              -> FromEvent.CalendarRemoveAndSet
            "com.ixlano.myzno.ALARM_REMOVE"                         -> FromEvent.AlarmRemove
            "com.ixlano.myzno.ALARM_REMOVE_AND_SET"                 -> FromEvent.AlarmRemoveAndSet
            "com.ixlano.myzno.JOB_TAG_UPDATE_EXAM"                  -> FromEvent.UpdateExam
            "com.ixlano.myzno.JOB_TAG_SHOW_ALARM_EXAM_NOTIFICATION" -> {
                // Without a test id in the extras, the exam job ends at once with false and is
                // neither stored nor sent.
                val testId = getTestId(job.extras)
                testId?.let { FromEvent.GetAlarmExamNotification(it) }
                        ?: return false
            }
            "com.ixlano.myzno.JOB_TAG_SHOW_ALARM_DOCS_NOTIFICATION" -> FromEvent.GetAlarmDocsNotification
            "com.ixlano.myzno.JOB_TAG_CLEAN_CERTIFICATE"            -> FromEvent.CleanCertificate
            else -> {
                Timber.e(IllegalArgumentException("ZNOFirebaseJobService.onStartJob: Unknown Job tag: ${job.tag}"))
                return false
            }
        }.also {
            // The job is stored before the event is sent, so the presenter's answer can find it by
            // tag. The true result tells the dispatcher that the job keeps running until it is
            // finished later.
            pendingJobs[job.tag] = job
            jobPresenter.send(it)
        }.let { true }
    }

    override fun onEvent(toEvent: ToEvent) {
        // runBlocking holds the calling thread until ToEventJob has run with this scope.
        runBlocking(Dispatchers.IO) {
            // Finishes the pending job the event refers to
            ToEventJob(this@ZNOFirebaseJobService, toEvent)(this)
        }
    }

    override fun onStopJob(job: JobParameters): Boolean {
        Timber.i("[${Utils.describeObject(this)}] onStopJob Tag: ${job.tag}")
        // Returning true asks the dispatcher to run the stopped job again under its linear retry
        // strategy.
        return true
    }
}
