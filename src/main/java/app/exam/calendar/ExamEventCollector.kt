/*
 * Dispatches exam screen events from a channel to the presenter. Most events start a task through
 * launchTask, with a Boolean flag that differs per event. SetCertificateYear is handled inline
 * instead: it updates the presenter's year and, for the current year, chains a calendar-settings
 * check and an awaited time check.
 */
package app.exam.calendar

import app.exam.usecase.LoginUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

class ExamEventCollector(internal val presenter: ExamPresenter) {
    suspend operator fun invoke(channel: Channel<BaseView.BaseFromEvent>) {
        // Events are handled one at a time, in arrival order. The channel is cancelled when this
        // loop ends or throws.
        channel.consumeEach { event ->
            when {
                // The when has no else branch, so an event that matches no branch is taken off the
                // channel and ignored.
                event == ExamView.FromEvent.CheckTime -> {
                    presenter.launchTask(false) { TimeVerifier(this)() }
                }
                event is ExamView.FromEvent.SetCertificateYear -> {
                    // The year is stored before it is checked, so the presenter keeps the new year
                    // even when it is not the current one.
                    presenter.certificateYear = event.certificateYear
                    // The time check runs only for the current certificate year.
                    if (presenter.certificateYear.isCurrentYear) {
                        // This is raised before the time check, so calendar-settings work is
                        // requested even when the time check later answers false.
                        presenter.onEvent(ExamView.FromEvent.CheckCalendarSettings)
                        // Send the time check request to the login use case and wait for its answer
                        val response = CompletableDeferred<Boolean>()
                        presenter.loginUseCase.execute(LoginUseCase.Request.CheckTime(response))
                        // Awaiting here suspends the consumeEach loop, so no later event is
                        // handled until the login use case completes the deferred. If it is never
                        // completed, this handler stalls.
                        if (response.await())
                            // CheckTime is the event that the first branch turns into a
                            // TimeVerifier task. Here it is raised only when the awaited answer is
                            // true.
                            presenter.onEvent(ExamView.FromEvent.CheckTime)
                    }
                }
                // The tests, update and logout events use launchTask(true). The time and calendar
                // events use false.
                event == ExamView.FromEvent.GetTests -> {
                    presenter.launchTask(true) { LoadTestInfo(this).run() }
                }
                event == ExamView.FromEvent.UpdateTests -> {
                    presenter.launchTask(true) { UpdateExamStatus(this).run() }
                }
                event == ExamView.FromEvent.OnLogoutByUser -> {
                    presenter.launchTask(true) { LogoutUser(this).run() }
                }


                event == ExamView.FromEvent.CheckCalendarSettings -> {
                    presenter.launchTask(false) { checkCalendarSettings() }
                }
                // The whole event object is passed on, so setAddToCalendar can read the dialog
                // result from it.
                event is ExamView.FromEvent.AddToCalendarDialogResult -> {
                    presenter
                        .launchTask(false) { setAddToCalendar(event) }
                }
            }
        }
    }
}
