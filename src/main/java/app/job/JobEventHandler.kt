/*
 * Turns each job request that arrives on an actor's channel into a chain of use-case calls,
 * followed by one reply to the presenter. Each use-case request carries a CompletableDeferred, and
 * the handler awaits it before the next step. Calls within one event therefore run in a fixed
 * order, and events are handled one at a time in arrival order. The presenter supplies the use
 * cases and receives every ToEvent through onEvent. Several branches repeat the same lookup of the
 * logged-in certificate year, its test info and the reminder settings.
 */
package app.job

import com.ixlano.myzno.data.presenter.job.JobView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.NewsUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach
import java.io.File

// Handles the job events received by the presenter's actor: each event is dispatched
// to the use cases and the results are sent back to the view.
class JobEventHandler(private val presenter: JobPresenter) {

    /**
     * Runs until the actor's channel is closed. An exception escaping handleFromEvent leaves
     * consumeEach, which cancels the channel, so no later events are processed.
     */
    suspend operator fun invoke(events: ActorScope<JobView.FromEvent>) {
        events.consumeEach { userEvent ->
            handleFromEvent(userEvent)
        }
    }

    /**
     * Each branch sends exactly one reply through presenter.onEvent unless an exception escapes
     * first. Most replies pass true as their first argument whatever the use cases returned.
     */
    private suspend fun handleFromEvent(userEvent: JobView.FromEvent) {
        when (userEvent) {
            is JobView.FromEvent.ConfigRequest -> {
                // Completed by the app-config use case with whether a full config is already
                // stored. When it is, the reply is (true, false) and no refresh or fetch happens.
                val configSetResult = CompletableDeferred<Boolean>()
                presenter.appConfigUseCase.execute(
                    AppConfigUseCase.Request.CheckFullAppConfigSet(configSetResult)
                )
                if (configSetResult.await()) {
                    presenter.onEvent(JobView.ToEvent.ConfigRequest(true, false))
                } else {
                    // Without a token, both the token refresh and the config fetch are skipped,
                    // yet the reply is still (true, true).
                    if (userEvent.token != null) {
                        val tokenResult = CompletableDeferred<Unit>()
                        presenter.appConfigUseCase.execute(
                            AppConfigUseCase.Request.OnTokenRefresh(userEvent.token, tokenResult)
                        )
                        // The refresh is awaited so that the config fetch runs only after it
                        // finishes. Unlike the fetch, it sits outside the try block, so an
                        // exception here propagates out of invoke.
                        tokenResult.await()
                        // Only a RuntimeException from the config fetch is caught and logged.
                        // Either way the reply after this block goes out with (true, true).
                        try {
                            val configResult = CompletableDeferred<Unit>()
                            presenter.appConfigUseCase.execute(
                                AppConfigUseCase.Request.OnAppConfigRequest(configResult)
                            )
                            configResult.await()
                        } catch (e: RuntimeException) {
                            timber.log.Timber.e(e, "JobPresenter.ConfigRequest: Error")
                        }
                    }
                    presenter.onEvent(JobView.ToEvent.ConfigRequest(true, true))
                }
            }
            JobView.FromEvent.UpdateExam -> {
                val yearResult = CompletableDeferred<CertificateYear>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.GetLoggedInCertificateYear(yearResult)
                )
                val year = yearResult.await()
                // Stays empty when the logged-in year reports itself empty, so the view then
                // receives an empty exam list instead of an exam-data request.
                var exams: List<ExamUseCase.JobUpdateTypes> = emptyList()
                if (year.isNotEmpty()) {
                    val examResult = CompletableDeferred<List<ExamUseCase.JobUpdateTypes>>()
                    presenter.examUseCase.execute(
                        ExamUseCase.Request.JobUpdateExamData(year, examResult)
                    )
                    exams = examResult.await()
                }
                // The remind-sound setting is read whether or not exams were fetched, and it
                // travels in the same reply.
                val soundResult = CompletableDeferred<Boolean>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindSound(soundResult)
                )
                val remindSound = soundResult.await()
                presenter.onEvent(JobView.ToEvent.UpdateExam(true, exams, remindSound))
            }
            // The news are fetched and stored. A failed fetch is only logged, and the reply still
            // reports success, as for the config request.
            JobView.FromEvent.UpdateNews -> {
                try {
                    val newsResult = CompletableDeferred<Unit>()
                    presenter.newsUseCase.handleRequest(
                        NewsUseCase.Request.UpdateNews(newsResult)
                    )
                    newsResult.await()
                } catch (e: RuntimeException) {
                    timber.log.Timber.e(e, "JobPresenter.UpdateNews: Error")
                }
                presenter.onEvent(JobView.ToEvent.UpdateNews(true))
            }
            JobView.FromEvent.NotifyServerLogout -> {
                val logoutResult = CompletableDeferred<Boolean>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.JobNotifyServerLogout(logoutResult)
                )
                // Here the use case's boolean result becomes the reply's first field, instead of
                // the fixed true that most branches send.
                presenter.onEvent(JobView.ToEvent.NotifyServerLogout(logoutResult.await()))
            }
            JobView.FromEvent.NotifyServerAgreement -> {
                val agreementResult = CompletableDeferred<Boolean>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.JobNotifyServerAgreement(agreementResult)
                )
                // Mirrors the logout branch: the agreement result from the login use case is
                // forwarded unchanged.
                presenter.onEvent(JobView.ToEvent.NotifyServerAgreement(agreementResult.await()))
            }
            JobView.FromEvent.CleanCertificate -> {
                // The order is needed. The login use case first yields the old certificate years,
                // then their exam data is removed, and only after that are their folders deleted,
                // using the root dir fetched last.
                val oldCertificatesResult = CompletableDeferred<List<CertificateYear>>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.RemoveOldCertificates(oldCertificatesResult)
                )
                val oldCertificates = oldCertificatesResult.await()
                val removeResult = CompletableDeferred<Unit>()
                presenter.examUseCase.execute(
                    ExamUseCase.Request.RemoveOldCertificatesData(oldCertificates, removeResult)
                )
                removeResult.await()
                val rootDirResult = CompletableDeferred<String>()
                presenter.appConfigUseCase.execute(
                    AppConfigUseCase.Request.GetAppRootDir(rootDirResult)
                )
                val rootDir = rootDirResult.await()
                // With an empty list, nothing is deleted and the reply is still sent.
                for (year in oldCertificates) {
                    // Deletes the child of rootDir named by the year's folderName, with all of its
                    // contents. The boolean from deleteRecursively is ignored, so a partial delete
                    // still leads to a true reply.
                    File(rootDir, year.folderName).deleteRecursively()
                }
                presenter.onEvent(JobView.ToEvent.CleanCertificate(true))
            }
            JobView.FromEvent.CalendarRemoveAndSet -> {
                val yearResult = CompletableDeferred<CertificateYear>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.GetLoggedInCertificateYear(yearResult)
                )
                val year = yearResult.await()
                val testsResult = CompletableDeferred<List<TestInfo>>()
                presenter.examUseCase.execute(
                    ExamUseCase.Request.GetTestInfo(year, testsResult)
                )
                val tests = testsResult.await()
                // The calendar id, remind days and remind time are each awaited one after another.
                // The reply then carries them together with the year and its tests.
                val calendarIdResult = CompletableDeferred<Int>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsCalendarId(calendarIdResult)
                )
                val calendarId = calendarIdResult.await()
                val remindDaysResult = CompletableDeferred<Int>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindDays(remindDaysResult)
                )
                val remindDays = remindDaysResult.await()
                val remindTimeResult = CompletableDeferred<Long>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindTime(remindTimeResult)
                )
                val remindTime = remindTimeResult.await()
                presenter.onEvent(
                    JobView.ToEvent.CalendarRemoveAndSet(true, year, tests, calendarId, remindDays, remindTime)
                )
            }
            // No use case is involved; the reply only answers the request with true.
            JobView.FromEvent.CalendarRemove -> {
                presenter.onEvent(JobView.ToEvent.CalendarRemove(true))
            }
            // Collects the same data as CalendarRemoveAndSet except the calendar id.
            JobView.FromEvent.AlarmRemoveAndSet -> {
                val yearResult = CompletableDeferred<CertificateYear>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.GetLoggedInCertificateYear(yearResult)
                )
                val year = yearResult.await()
                val testsResult = CompletableDeferred<List<TestInfo>>()
                presenter.examUseCase.execute(
                    ExamUseCase.Request.GetTestInfo(year, testsResult)
                )
                val tests = testsResult.await()
                val remindDaysResult = CompletableDeferred<Int>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindDays(remindDaysResult)
                )
                val remindDays = remindDaysResult.await()
                val remindTimeResult = CompletableDeferred<Long>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindTime(remindTimeResult)
                )
                val remindTime = remindTimeResult.await()
                presenter.onEvent(
                    JobView.ToEvent.AlarmRemoveAndSet(true, year, tests, remindDays, remindTime)
                )
            }
            // Like CalendarRemove, this is answered at once with no use-case call.
            JobView.FromEvent.AlarmRemove -> {
                presenter.onEvent(JobView.ToEvent.AlarmRemove(true))
            }
            // Only the remind-sound setting is needed for this notification. It is awaited inline,
            // inside the reply's construction.
            JobView.FromEvent.GetAlarmDocsNotification -> {
                val soundResult = CompletableDeferred<Boolean>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindSound(soundResult)
                )
                presenter.onEvent(
                    JobView.ToEvent.ShowAlarmDocsNotification(true, soundResult.await())
                )
            }
            is JobView.FromEvent.GetAlarmExamNotification -> {
                // The sound setting is read before the year and tests. It is used only when a
                // matching test is found below.
                val soundResult = CompletableDeferred<Boolean>()
                presenter.settingsUseCase.execute(
                    SettingsUseCase.Request.GetSettingsRemindSound(soundResult)
                )
                val remindSound = soundResult.await()
                val yearResult = CompletableDeferred<CertificateYear>()
                presenter.loginUseCase.execute(
                    LoginUseCase.Request.GetLoggedInCertificateYear(yearResult)
                )
                val year = yearResult.await()
                val testsResult = CompletableDeferred<List<TestInfo>>()
                presenter.examUseCase.execute(
                    ExamUseCase.Request.GetTestInfo(year, testsResult)
                )
                // Takes the first test of the logged-in year whose testID equals the requested
                // one. For tests with ids 3, 5, 5 and a request for 5, the first entry with id 5
                // is used and the second is ignored.
                val info = testsResult.await().firstOrNull { it.testID == userEvent.testID }
                // A missing test still produces a reply. It carries id -1, empty name and date,
                // and sound false whatever the setting says.
                if (info != null) {
                    presenter.onEvent(
                        JobView.ToEvent.ShowAlarmExamNotification(
                            true, info.testID, info.testName, info.testDateLocal, remindSound
                        )
                    )
                } else {
                    // No test of the logged-in year matches the requested id
                    presenter.onEvent(
                        JobView.ToEvent.ShowAlarmExamNotification(true, -1L, "", "", false)
                    )
                }
            }
        }
    }

}
