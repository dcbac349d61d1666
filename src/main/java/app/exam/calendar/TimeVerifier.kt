/*
 * Asks the login use case to check the local time against the server, passing it a deferred flag
 * to complete. It then suspends until that flag is set and turns the answer into a view event.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.LoginUseCase
import app.exam.usecase.LoginUseCaseImpl
import kotlinx.coroutines.CompletableDeferred

/**
 * Verifies local time to server
 */
class TimeVerifier(
    private val collector: ExamEventCollector
) {
    suspend operator fun invoke(): BaseView.BaseToEvent = CompletableDeferred<Boolean>().run {
        collector.presenter.loginUseCase
            .execute(LoginUseCase.Request.VerifyLocalTime(this))
        // A true result yields TimeOrZoneNotAsServer; false falls through the null from takeIf to
        // OnComplete.
        return@run takeIf { await() }?.let {
            return@let ExamView.ToEvent.TimeOrZoneNotAsServer
        } ?: BaseView.BaseToEvent.OnComplete
    }
}
