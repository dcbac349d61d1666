/*
 * Reads agreement events from the channel and turns an accepted agreement into a presenter task
 * that asks the login use case to accept it, then yields an acceptance event.
 */
package app.agreement.coroutines

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.agreement.AgreementPresenter
import com.ixlano.myzno.data.presenter.agreement.AgreementView
import com.ixlano.myzno.domain.usecase.LoginUseCase
import app.exam.usecase.LoginUseCaseImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

internal suspend fun Channel<BaseView.BaseFromEvent>.collectAgreementEvents(presenter: AgreementPresenter) {
    // Suspends until the channel is closed; every event other than an accepted agreement is
    // ignored.
    this.consumeEach { event ->
        when (event) {
            is AgreementView.FromEvent.AgreementAccepted -> {
                // Brings the presenter's members into scope, which is how `loginUseCase` resolves.
                with(presenter) {
                    presenter.launchTask(false) {
                        // The task stays suspended on `await` until the use case completes or
                        // fails this deferred.
                        CompletableDeferred<Unit>().apply {
                            loginUseCase.execute(
                                LoginUseCase.Request.AcceptAgreement(
                                    event.certificateYear,
                                    event.deviceModel,
                                    this,
                                )
                            )
                        }.await()
                        // This is the block's result, produced only after acceptance completes.
                        AgreementView.ToEvent.OnAgreementAccepted
                    }
                }
            }

            else -> {}
        }
    }
}
