/*
 * Requests a user-initiated logout for the certificate year and suspends until the login use case
 * completes the deferred.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.LoginUseCase
import app.exam.usecase.LoginUseCaseImpl
import kotlinx.coroutines.CompletableDeferred

class LogoutUser(private val collector: ExamEventCollector) {
    suspend fun run(): ExamView.ToEvent {
        val deferred = CompletableDeferred<Unit>()
        collector.presenter.loginUseCase.execute(
            LoginUseCase.Request.LogoutByUser(collector.presenter.certificateYear, deferred)
        )
        // If the deferred completes exceptionally, await rethrows and OnLogoutByUser is not
        // returned.
        deferred.await()
        return ExamView.ToEvent.OnLogoutByUser
    }
}
