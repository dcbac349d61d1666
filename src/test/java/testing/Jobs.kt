/*
 * Drives the app's background work from tests on the Robolectric main looper. Exam data and
 * reminder settings go in through the app's own use cases. Jobs are scheduled through the
 * Koin-provided dispatcher, and start idles the main looper and then has AppHost start the
 * services the app asked for. runUntil, passTime and cameBack combine these steps to follow jobs
 * over time. push and deliverPush hand data messages to the messaging service on a worker thread
 * while the main looper keeps running.
 */
package testing

import android.app.Service
import android.os.Looper
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.service.ZNOFirebaseMessagingService
import host.AppHost
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

/**
 * Background jobs run as the host runs them: the app's job dispatcher starts the job service when a
 * job comes due, and AppHost starts that service. Exam data for them: [examdata] of [test]s dated
 * with Participants.date.
 */
object Jobs {

    /**
     * Every job tag the app schedules starts with this prefix. schedule adds it, so callers pass
     * only the short name.
     */
    const val TAG = "com.ixlano.myzno."

    /**
     * Parses in Kyiv time, so the same server date gives the same instant whatever the JVM's
     * default zone is.
     */
    private val kyiv = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Kiev") }

    /** The instant of a server date ("2026-05-23 11:00:00", Kyiv time) in milliseconds. */
    fun millis(date: String): Long = kyiv.parse(date).time

    /** Examdata of Participants.CERT in this year whose test_info holds [tests] (each made by [test]). */
    fun examdata(vararg tests: String, cert: String = Participants.CERT) =
        """{"info": {"CertNum": "$cert", "CertYear": "${Participants.YEAR}"}, "infopage": {"Sessions": [1], "IsShowInfoCard": true, "IsShowInvites": true}, "subjLinks": null, "test_info": [${tests.joinToString()}]}"""

    /** One test_info entry; [date] null for a test that has no date yet, [place] null for one with no test point. */
    fun test(id: Int, name: String, date: String?, place: String? = "School $id", status: Int = 0) =
        """{"TestID": $id, "TestName": "$name", "IsDPA": false, "MajorSession": 1, "SubjID": $id, "STID": "50$id", "TestDate": ${date?.let { "\"$it\"" }}, """ +
            """"PTName": ${place?.let { "\"$it\"" }}, "PTAddress": ${place?.let { "\"$id Khreshchatyk St, Kyiv\"" }}, "TestStatus": $status, "isAvailableResCard": false, "isAvailableAnswerSheet": false}"""

    /** Fetches and stores the logged-in participant's exam data, as the exam screen does. */
    fun loadExamData() {
        // The update's reply is awaited only so the data is stored before this returns; the result
        // itself is dropped.
        val useCase = StandAloneContext.getKoin().get<ExamUseCase>()
        Participants.await(kotlinx.coroutines.CompletableDeferred<Pair<Boolean, List<ExamUseCase.JobUpdateTypes>>>()) {
            useCase.execute(ExamUseCase.Request.UpdateExamData(com.ixlano.myzno.domain.model.CertificateYear(Participants.CERT, Participants.YEAR), it))
        }
    }

    /** Sets the reminder settings as the settings screen stores them; [time] is the time of day, e.g. "18:30". */
    fun settings(days: Int = 1, time: String = "15:00", sound: Boolean = true, calendarId: Int = -1) {
        val useCase = StandAloneContext.getKoin().get<SettingsUseCase>()
        // A time such as "18:30" splits into 18 and 30. The call fails on text without a colon.
        val (hours, minutes) = time.split(":").map { it.toLong() }
        // Each setting is awaited before the next one is sent, so all four are stored, in this
        // order, when the function returns.
        Participants.await(kotlinx.coroutines.CompletableDeferred<Unit>()) { useCase.execute(SettingsUseCase.Request.SetSettingsRemindDays(days, it)) }
        // The time is stored as milliseconds after midnight. For "18:30" that is (18 × 60 + 30) ×
        // 60 000 = 66 600 000.
        Participants.await(kotlinx.coroutines.CompletableDeferred<Unit>()) { useCase.execute(SettingsUseCase.Request.SetSettingsRemindTime((hours * 60 + minutes) * 60_000, it)) }
        Participants.await(kotlinx.coroutines.CompletableDeferred<Unit>()) { useCase.execute(SettingsUseCase.Request.SetSettingsRemindSound(sound, it)) }
        Participants.await(kotlinx.coroutines.CompletableDeferred<Unit>()) { useCase.execute(SettingsUseCase.Request.SetSettingsCalendarId(calendarId, it)) }
    }

    /** Schedules the job [tag] (without the "com.ixlano.myzno." prefix) as the screens do: due at once, no network needed. */
    fun schedule(tag: String) =
        ZNOFirebaseJobService.scheduleJob(StandAloneContext.getKoin().get<FirebaseJobDispatcher>(), TAG + tag, 0, false)

    /** Runs what is due on the main looper and starts the services the app asked for (the job service for due jobs); their count. */
    fun start(): Int {
        // Idling first runs everything already posted to the main looper, including the
        // dispatcher's start requests, so runStartedServices sees them.
        shadowOf(Looper.getMainLooper()).idle()
        return AppHost.runStartedServices()
    }

    /** Runs the jobs that come due, with background work going on, until [done] holds. */
    fun runUntil(done: () -> Boolean) = AppHost.waitUntil { start(); done() }

    /**
     * The titles of the stored news. Read while the main looper runs: a news fetch in progress ahead of the read
     * gets its reply through the main looper.
     */
    fun newsTitles(): List<String> = Participants.await(kotlinx.coroutines.CompletableDeferred<Pair<String?, List<com.ixlano.myzno.domain.model.News>>>()) {
        // The Pair's second element holds the stored news, and only the titles are kept.
        StandAloneContext.getKoin().get<com.ixlano.myzno.domain.usecase.NewsUseCase>().handleRequest(com.ixlano.myzno.domain.usecase.NewsUseCase.Request.GetNews(it))
    }.second.map { it.title }

    /** Lets [millis] of main-looper time pass at once: the dispatcher's and the job service's timers run. */
    fun passTime(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Whether a job that was started came back: one that never finished is stopped by the host after its execution limit
     * (3 minutes) and scheduled again, and one that finished asking for it is scheduled again, both after the first retry
     * wait (30 s). A job that finished and asked for nothing does not come back.
     */
    fun cameBack(): Boolean {
        // First lets work already in flight settle for 500 ms.
        AppHost.runFor(500)
        // 211 000 ms covers the 3-minute execution limit plus the 30 s retry wait, with a second
        // to spare.
        passTime(211_000)
        // A count above zero means the dispatcher asked to start the job service again.
        return start() > 0
    }

    /**
     * Creates the service [type] and hands it [work] on a background thread, as FCM calls its messaging services, while
     * the main looper runs; returns when the work is done.
     */
    fun <S : Service> inBackground(type: Class<S>, work: (S) -> Unit) {
        // The service is created on the test thread, and only the work runs on the worker thread.
        val service = Robolectric.buildService(type).create().get()
        val worker = thread { work(service) }
        // Waiting through AppHost keeps the main looper running, so work on the worker thread that
        // waits on a main-looper reply can finish instead of hanging.
        AppHost.waitUntil { !worker.isAlive }
    }

    /** Delivers [data] as a push data message to the app's messaging service, as FCM does. */
    fun push(data: Map<String, String>) = inBackground(ZNOFirebaseMessagingService::class.java) { it.onMessageReceived(RemoteMessage(data)) }

    /** Delivers the data messages the server queued for this device's token, as FCM does; their count. */
    fun deliverPush(server: server.StandInServer): Int =
        server.takeMessages(FirebaseInstanceId.getInstance().token).onEach { push(it) }.size
}
