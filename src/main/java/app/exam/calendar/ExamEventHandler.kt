package app.exam.calendar

import app.exam.usecase.LoginUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

class ExamEventHandler(private val presenter: ExamPresenter) {
    suspend operator fun invoke(channel: Channel<BaseView.BaseFromEvent>) {
        // Events are handled one at a time, in arrival order. The channel is cancelled when this
        // loop ends or throws.
        channel.consumeEach { event ->
            when {
                event == ExamView.FromEvent.CheckTime -> {
                    presenter.fetchTestInfos(false, ExamPresenter.TestInfoCoroutine.TimeVerifier() {presenter.handleEvent(it)})
                }
                event is ExamView.FromEvent.SetCertificateYear -> {
                    presenter.setCertificateYear(event.certificateYear)
                    // The time check runs only for the current certificate year.
                    if (presenter.certificateYear.isCurrentYear) {
                        presenter.handleEvent(ExamView.FromEvent.CheckCalendarSettings)
                        // Send the time check request to the login use case and wait for its answer
                        val response = CompletableDeferred<Boolean>()
                        (presenter.loginUseCase as LoginUseCaseImpl).channel.send(LoginUseCase.Request.CheckTime(response))
                        // Awaiting here suspends the consumeEach loop, so no later event is
                        // handled until the login use case completes the deferred. If it is never
                        // completed, this handler stalls.
                        if (response.await())
                            presenter.handleEvent(ExamView.FromEvent.CheckTime)
                    }
                }
                event == ExamView.FromEvent.GetTests -> {
                    presenter.fetchTestInfos(true, ExamPresenter.TestInfoCoroutine.LoadTestInfo() {presenter.handleEvent(it)})
                }
                event == ExamView.FromEvent.UpdateTests -> {
                    presenter.fetchTestInfos(true, ExamPresenter.TestInfoCoroutine.UpdateExamStatus() {presenter.handleEvent(it)})
                }
                event == ExamView.FromEvent.OnLogoutByUser -> {
                    presenter.fetchTestInfos(true, ExamPresenter.TestInfoCoroutine.LogoutUser() {presenter.handleEvent(it)})
                }


                event == ExamView.FromEvent.CheckCalendarSettings -> {
                    presenter.fetchTestInfos(false, ExamPresenter.CheckCalendarSettingsCoroutine(){ presenter.handleEvent(it) })
                }
                event is ExamView.FromEvent.AddToCalendarDialogResult -> {
                    presenter
                        .fetchTestInfos(false, ExamPresenter.SetAddToCalendarCoroutine(event ){ presenter.handleEvent(it) })
                }
            }
        }
    }
}
