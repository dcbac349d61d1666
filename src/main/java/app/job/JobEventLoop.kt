/*
 * Turns each job event into a fixed sequence of requests to the presenter's app config, login,
 * exam and settings use cases, then sends one reply event back through presenter.onEvent. No state
 * is kept between events: the logged-in year, the settings and the test lists are asked for again
 * every time, so each reply reflects what the use cases return at that moment. Three events reply
 * without calling any use case. The two server-notice events pass the use case's Boolean through
 * as isComplete, while every other reply sets it to true.
 */
package app.job

import timber.log.Timber
import com.ixlano.myzno.data.presenter.job.JobView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import java.io.File

// Event loop of the job presenter: takes each job event from the channel
// and dispatches it to the use cases and back to the view.
class JobEventLoop(
    private val channel: Channel<JobView.FromEvent>,
    private val presenter: JobPresenter
) {
    /**
     * Handles events strictly one at a time: each branch suspends on its awaits, so a slow use
     * case holds back every later event. Each request carries a CompletableDeferred that the use
     * case must complete, or the loop waits forever. Returns once the channel is closed and
     * drained.
     */
    suspend fun run() {
        // The channel is cancelled once the loop ends or fails.
        channel.consume {
            // Only the OnAppConfigRequest await below is guarded. An exception from any other
            // request escapes this for loop and ends run, so later events are never handled.
            for (jobViewEvent in this) {
                // ConfigRequest and GetAlarmExamNotification carry data and are matched with is.
                // That smart-casts jobViewEvent, so their branches can read token and testID. The
                // other events are compared as values.
                when (jobViewEvent){
                    is JobView.FromEvent.ConfigRequest -> {
                        // A CompletableDeferred completes only once, so every request below gets a
                        // fresh one of its own.
                        var response = CompletableDeferred<Boolean>()
                        // This is asked on every ConfigRequest, even right after a previous one
                        // finished, because nothing is remembered between events.
                        presenter
                            .appConfigUseCase.execute(AppConfigUseCase.Request.CheckFullAppConfigSet(response))

                        // If the full app config is already set, the reply carries isTokenReceived
                        // = false and neither the token refresh nor the config request is sent.
                        if (response.await()){
                            // Replies complete with needsReschedule false. This is the only reply
                            // in this branch that asks for no rescheduling.
                            presenter.
                                onEvent(JobView.ToEvent.ConfigRequest(isComplete = true, needsReschedule = false))
                            // continue jumps to the next channel element. Without it, the branch
                            // would fall through to the token refresh and the config request.
                            continue
                        }

                        // With no token, the reply still says isTokenReceived = true, but no
                        // refresh or config request is made.
                        if (jobViewEvent.token == null){
                            // This reply equals the one at the end of the branch: complete, with a
                            // reschedule.
                            presenter.
                                onEvent(JobView.ToEvent.ConfigRequest(isComplete = true, needsReschedule = true))
                            continue
                        }

                        val tokenResponse = CompletableDeferred<Unit>()
                        // OnTokenRefresh takes the event's token. This is the only place where the
                        // branch uses the event's own data.
                        presenter
                            .appConfigUseCase.execute(AppConfigUseCase.Request.OnTokenRefresh(jobViewEvent.token, tokenResponse))
                        // The refresh result is ignored. It is awaited so the refresh finishes
                        // before the config request starts. It is not inside the try below, so an
                        // exception here leaves the loop and the channel is cancelled.
                        tokenResponse.await()

                        // Only the config request is guarded. If it fails with a RuntimeException,
                        // this is logged and the same reply as on success is still sent.
                        try {
                            // This response shadows the Boolean response from the check above. The
                            // two are separate deferreds of different types.
                            val response = CompletableDeferred<Unit>()
                            presenter
                                .appConfigUseCase.execute(AppConfigUseCase.Request.OnAppConfigRequest(response))
                            // If the use case completes this deferred exceptionally, await
                            // rethrows that exception here, inside the try.
                            response.await()
                        } catch (e: RuntimeException){
                            // After logging, the branch continues to the normal reply below.
                            Timber.e(e, "JobPresenter.ConfigRequest: Error")
                        }

                        presenter.
                            onEvent(JobView.ToEvent.ConfigRequest(isComplete = true, needsReschedule = true))
                    }
                    JobView.FromEvent.UpdateExam -> {
                        // The deferred's type is non-null CertificateYear, so the only check
                        // available below is isNotEmpty, not a null check.
                        val loggedInCertificateYearResponse = CompletableDeferred<CertificateYear>()
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.GetLoggedInCertificateYear(loggedInCertificateYearResponse))
                        // Example: if the login use case answers with a year for which isNotEmpty
                        // is true, this branch makes three requests in total (login, exam,
                        // settings). Otherwise it makes two (login and settings).
                        val certificateYear = loggedInCertificateYearResponse.await()

                        var testInfoList = listOf<ExamUseCase.JobUpdateTypes>()
                        // With no logged-in certificate year, exam data is not fetched, and an
                        // empty list is sent with updateExamSuccess = true.
                        if (certificateYear.isNotEmpty()){
                            // The answer is a list of ExamUseCase.JobUpdateTypes values, which the
                            // reply passes on unchanged as jobUpdateTypesList.
                            val response = CompletableDeferred<List<ExamUseCase.JobUpdateTypes>>()
                            presenter
                                .examUseCase
                                .execute(ExamUseCase.Request.JobUpdateExamData(certificateYear, response))
                            // This is awaited before the sound setting is requested, so a slow
                            // exam fetch delays the whole reply.
                            testInfoList = response.await()
                        }

                        // The sound setting is read whether or not exam data was fetched.
                        val tempSoundNotification = CompletableDeferred<Boolean>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindSound(tempSoundNotification))
                        val soundNotification = tempSoundNotification.await()

                        // isComplete is hard-coded to true, and the reply has no field for a
                        // failed exam fetch.
                        presenter.
                            onEvent(JobView.ToEvent.UpdateExam(isComplete = true, jobUpdateTypesList = testInfoList, withSound = soundNotification))
                    }
                    // No use case is called; the reply always reports success.
                    JobView.FromEvent.UpdateNews -> {
                        presenter.
                            onEvent(JobView.ToEvent.UpdateNews(isComplete = true))
                    }
                    JobView.FromEvent.NotifyServerLogout -> {
                        val response = CompletableDeferred<Boolean>()
                        // Only the login use case is involved. The loop does not read which logins
                        // are notified.
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.JobNotifyServerLogout(response))
                        // isComplete mirrors the use case's answer, so unlike the exam and news
                        // replies, this reply can report false.
                        val notifyServerSuccess = response.await()
                        presenter.
                            onEvent( JobView.ToEvent.NotifyServerLogout(isComplete = notifyServerSuccess))
                    }
                    JobView.FromEvent.NotifyServerAgreement -> {
                        val tempAgreement = CompletableDeferred<Boolean>()
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.JobNotifyServerAgreement(tempAgreement))
                        // Same pattern as the logout notice: the Boolean answer becomes isComplete
                        // unchanged.
                        val agreementSuccess = tempAgreement.await()
                        presenter.
                            onEvent(JobView.ToEvent.NotifyServerAgreement(isComplete = agreementSuccess))
                    }
                    // The order matters. First the login use case returns the removed certificate
                    // years. Then exam data is removed for exactly those years. Last, the folder
                    // of each year is deleted.
                    JobView.FromEvent.CleanCertificate -> {
                        val tempCertificates = CompletableDeferred<List<CertificateYear>>()
                        // Created here but completed only by the GetAppRootDir request further
                        // down.
                        val tempRootDir = CompletableDeferred<String>()
                        // The returned list is the only input that decides what the next two steps
                        // touch.
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.RemoveOldCertificates(tempCertificates))
                        // This loop applies no rule of its own about which years count as old. It
                        // only forwards the list that the login use case returns.
                        val certificateYearList = tempCertificates.await()

                        // A Unit deferred: only the completion of the exam-side removal matters,
                        // not a value.
                        val tempOldCertificates = CompletableDeferred<Unit>()
                        presenter
                            .examUseCase
                            .execute(ExamUseCase.Request.RemoveOldCertificatesData(certificateYearList, tempOldCertificates))
                        // This is awaited before the root dir is even requested, so no folder is
                        // deleted until the exam data removal has completed.
                        tempOldCertificates.await()

                        presenter
                            .appConfigUseCase
                            .execute(AppConfigUseCase.Request.GetAppRootDir(tempRootDir))
                        // The root dir comes back as a String path. It is read once per event,
                        // after the exam data removal.
                        val appRootDir = tempRootDir.await()

                        // Each folder is resolved under the app root dir by the year's folderName.
                        // An empty list touches no folders and still reports success.
                        certificateYearList.forEach {
                            // File(appRootDir, folderName) joins the two as a child path. The
                            // Boolean from deleteRecursively is not read, so the reply below does
                            // not depend on it, and a folder that does not exist is not an error.
                            File(appRootDir, it.folderName).deleteRecursively()
                        }

                        presenter
                            .onEvent(JobView.ToEvent.CleanCertificate(isComplete = true))
                    }
                    // Only collects the logged-in year, its tests and the calendar and reminder
                    // settings; the removal and rescheduling are left to the receiver of the
                    // reply.
                    JobView.FromEvent.CalendarRemoveAndSet -> {
                        // Five lookups run in a fixed order, each awaited before the next. The
                        // reply is therefore built from values read one after another, not
                        // captured at a single moment.
                        val tempCertificateYear = CompletableDeferred<CertificateYear>()
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.GetLoggedInCertificateYear(tempCertificateYear))
                        val certificateYear = tempCertificateYear.await()

                        // Unlike UpdateExam, the year goes to GetTestInfo without an isNotEmpty
                        // check.
                        val tempTestInfoList = CompletableDeferred<List<TestInfo>>()
                        presenter
                            .examUseCase
                            .execute(ExamUseCase.Request.GetTestInfo(certificateYear, tempTestInfoList))
                        val testInfoList = tempTestInfoList.await()

                        // The settings come back as an Int calendar id, an Int day count and a
                        // Long time, and all three are passed into the reply unchanged.
                        val tempCalendarId = CompletableDeferred<Int>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsCalendarId(tempCalendarId))
                        val calendarId = tempCalendarId.await()

                        val tempRemindDays = CompletableDeferred<Int>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindDays(tempRemindDays))
                        val remindDays = tempRemindDays.await()

                        val tempRemindTime = CompletableDeferred<Long>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindTime(tempRemindTime))
                        val remindTime = tempRemindTime.await()

                        // remindTime is sent as alertTimeMillisUTC and remindDays as daysToRemind.
                        // The loop converts neither value.
                        presenter
                            .onEvent(
                                JobView.ToEvent.CalendarRemoveAndSet(isComplete = true,
                                    certificateYear = certificateYear, testInfoList = testInfoList,
                                    calendarId = calendarId, daysToRemind = remindDays,
                                    alertTimeMillisUTC = remindTime)
                            )
                    }
                    // No use case is called; the reply always reports success.
                    JobView.FromEvent.CalendarRemove -> {
                    presenter
                        .onEvent(JobView.ToEvent.CalendarRemove(isComplete = true))
                    }
                    // Same data as CalendarRemoveAndSet minus the calendar id.
                    JobView.FromEvent.AlarmRemoveAndSet -> {
                        // The steps match CalendarRemoveAndSet one for one, apart from the skipped
                        // calendar id lookup. Keep the two branches aligned when changing either.
                        val tempCertificateYear = CompletableDeferred<CertificateYear>()
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.GetLoggedInCertificateYear(tempCertificateYear))
                        val certificateYear = tempCertificateYear.await()

                        // As in the calendar branch, the year is not checked before GetTestInfo.
                        val tempTestInfoList = CompletableDeferred<List<TestInfo>>()
                        presenter
                            .examUseCase
                            .execute(ExamUseCase.Request.GetTestInfo(certificateYear, tempTestInfoList))
                        val testInfoList = tempTestInfoList.await()

                        val tempRemindDays = CompletableDeferred<Int>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindDays(tempRemindDays))
                        val remindDays = tempRemindDays.await()

                        val tempRemindTime = CompletableDeferred<Long>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindTime(tempRemindTime))
                        val remindTime = tempRemindTime.await()

                        presenter
                            .onEvent(
                                JobView.ToEvent.AlarmRemoveAndSet(isComplete = true,
                                    certificateYear = certificateYear, testInfoList = testInfoList,
                                    daysToRemind = remindDays, alertTimeMillisUTC = remindTime)
                            )
                    }
                    // No use case is called; the reply always reports success.
                    JobView.FromEvent.AlarmRemove -> {
                        presenter
                            .onEvent(JobView.ToEvent.AlarmRemove(isComplete = true))
                    }
                    // Reads only the sound setting. This loop adds no document data to the docs
                    // notification reply.
                    JobView.FromEvent.GetAlarmDocsNotification -> {
                        val response = CompletableDeferred<Boolean>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindSound(response))
                        val soundNotification = response.await()
                        // isComplete is always true. Only withSound varies, following the setting.
                        presenter
                            .onEvent(JobView.ToEvent.ShowAlarmDocsNotification(isComplete = true, withSound = soundNotification))
                    }
                    is JobView.FromEvent.GetAlarmExamNotification -> {
                        // Read before the test lookup, so it is fetched even when no test matches.
                        val tempSoundNotification = CompletableDeferred<Boolean>()
                        presenter
                            .settingsUseCase
                            .execute(SettingsUseCase.Request.GetSettingsRemindSound(tempSoundNotification))
                        val soundNotification = tempSoundNotification.await()

                        // Looks up the tests of the currently logged-in year only, so a testID
                        // from another year finds no match.
                        val tempCertificateYear = CompletableDeferred<CertificateYear>()
                        presenter
                            .loginUseCase
                            .execute(LoginUseCase.Request.GetLoggedInCertificateYear(tempCertificateYear))
                        // Fetched for each notification. Nothing is carried over from an earlier
                        // GetAlarmExamNotification.
                        val certificateYear = tempCertificateYear.await()

                        val tempTestInfoList = CompletableDeferred<List<TestInfo>>()
                        presenter
                            .examUseCase
                            .execute(ExamUseCase.Request.GetTestInfo(certificateYear, tempTestInfoList))
                        // Only the first test with a matching testID is used when several share
                        // one.
                        val testInfoData = tempTestInfoList.await().firstOrNull{ it.testID == jobViewEvent.testID }

                        // The matched test's testID is reused as notificationId, and its name and
                        // local date are passed on as they are.
                        if (testInfoData != null){
                            presenter.onEvent(
                                JobView.ToEvent.ShowAlarmExamNotification(
                                    isComplete = true, notificationId = testInfoData.testID,
                                    TestName = testInfoData.testName, testDateLocal = testInfoData.testDateLocal,
                                    withSound = soundNotification
                                )
                            )
                        } else {
                            // When no test matches, the reply still has success = true, but
                            // carries testID -1, empty name and date, and soundNotification =
                            // false, whatever the setting is.
                            presenter.onEvent(
                                JobView.ToEvent.ShowAlarmExamNotification(
                                    isComplete = true, notificationId = -1L, TestName = "", testDateLocal = "", withSound = false
                                )
                            )
                        }

                    }
                }
            }
        }
    }
}
