/*
 * Performs an online login for a login-view event and returns OnLogin carrying the certificate and
 * year plus the user's agreement answer. It asks the presenter's login use case to log in and
 * waits on a CompletableDeferred that the use case completes. Login exceptions from the use case
 * become matching LoginView exceptions. Any other runtime failure, or a false result, becomes
 * LoginErrorTryOffline. Only after a true result does it send a second request to show the
 * agreement, and it waits for that answer too.
 */
package app.login.coroutine

import app.exam.usecase.LoginUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CompletableDeferred

class LoginOnlineCoroutine(private val event: BaseView.BaseFromEvent, private val collector: LoginEventCollector) {

    suspend operator fun invoke(): BaseView.BaseToEvent {

        val presenter = collector.presenter

        // The cast sits outside the try, so a mismatched event fails with ClassCastException
        // instead of a login error.
        val fromEventLoginOnline = event as LoginView.FromEvent.LoginOnline

        val certYear = CertificateYear(fromEventLoginOnline.cert, fromEventLoginOnline.year)

        val loginResult: Boolean = try {
            val onLoginOnline = CompletableDeferred<Boolean>()
            presenter.loginUseCase.execute(
                LoginUseCase.Request.LoginOnline(
                    certYear,
                    fromEventLoginOnline.pin,
                    onLoginOnline
                )
            )
            // Suspends until the use case completes the deferred; an exceptional completion is
            // rethrown by await here, where the clauses below translate it, tried in order so the
            // specific login exceptions win over RuntimeException.
            onLoginOnline.await()
        }
        catch(le: LoginUseCase.LoginException.FullAppConfigNotSet) {
            throw LoginView.LoginViewException.FullAppConfigNotSet()
        }
        catch(le: LoginUseCase.LoginException.WrongCertOrPinOrYear) {
            throw LoginView.LoginViewException.WrongCertOrPinOrYear(le.cause)
        }
        catch(le: LoginUseCase.LoginException.CertCanceled) {
            throw LoginView.LoginViewException.CertCanceled(le.cause)
        }
        catch(ex: RuntimeException) {
            throw LoginView.LoginViewException.LoginErrorTryOffline(ex.message, ex.cause)
        }
        // A false result without any exception still counts as a failed login.
        if(!loginResult)
            throw LoginView.LoginViewException.LoginErrorTryOffline("Online: loginResult is false", null)

        val onAgreementRequest = CompletableDeferred<Boolean>()
        // The Boolean the use case completes this deferred with is passed unchanged as the
        // agreement flag of OnLogin.
        presenter.loginUseCase.execute(LoginUseCase.Request.ShowAgreement(certYear, onAgreementRequest))
        val agreementRequest = onAgreementRequest.await()

        return LoginView.ToEvent.OnLogin(certYear, agreementRequest)
    }

}
