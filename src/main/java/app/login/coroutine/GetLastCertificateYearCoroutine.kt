/*
 * Requests the last certificate year from the login use case and suspends until the use case
 * completes the deferred. The year it returns is wrapped in an OnPreSetCertificateYear event.
 */
package app.login.coroutine

import app.exam.usecase.LoginUseCaseImpl
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CompletableDeferred

suspend fun LoginEventCollector.getLastCertificateYear(): LoginView.ToEvent {

    val deferredResult = CompletableDeferred<CertificateYear>()
    val request = LoginUseCase.Request.GetLastCertificateYear(deferredResult)

    presenter.loginUseCase.execute(request)

    return deferredResult.await().let { LoginView.ToEvent.OnPreSetCertificateYear(it) }
}
