/*
 * Performs an offline login through the presenter's use case and, if it succeeds, asks the same
 * use case to show the agreement, returning OnLogin. Each request carries a CompletableDeferred
 * that the use case completes. The function suspends on the deferred, maps login failures to view
 * exceptions and sends the agreement request only after the login succeeds.
 */
package app.login.coroutine

import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CompletableDeferred

internal suspend fun offlineLogin(
    event: LoginView.FromEvent.LoginOffline,
    presenter: LoginPresenter
): LoginView.ToEvent.OnLogin {
    val yearOfLogin = CertificateYear(event.cert, event.year)
    val loginResult = try {
        // The use case completes this with the login result or an exception, which the await below
        // turns into a value or a throw.
        val loginDeferred = CompletableDeferred<Boolean>()

        presenter.loginUseCase.execute(
            LoginUseCase.Request.LoginOffline(
                yearOfLogin,
                event.pin,
                loginDeferred
            )
        )
        // Suspends until the use case completes the deferred; an exceptional completion is
        // rethrown here and mapped below.
        loginDeferred.await()
    } catch (e: RuntimeException) {
        // Only RuntimeException is mapped; other throwables propagate unchanged.
        when (e) {
            is LoginUseCase.LoginException.NoOfflineDataInetRequired -> {
                // A missing offline store becomes a view error that asks for internet, with no
                // cause attached.
                throw LoginView.LoginViewException.NoOfflineDataInetRequired()
            }
            is LoginUseCase.LoginException.WrongCertOrPinOrYear -> {
                throw LoginView.LoginViewException.WrongCertOrPinOrYear(e.cause)
            }
            else -> {
                throw LoginView.LoginViewException.UnknownErrorTryLater(e.message, e.cause)
            }
        }
    }
    // When the result is false, the message lambda throws the view exception itself, so callers
    // get UnknownErrorTryLater rather than IllegalStateException.
    check(loginResult) { throw LoginView.LoginViewException.UnknownErrorTryLater(
        "Offline: loginResult is false", null) }
    val agreementDeferred = CompletableDeferred<Boolean>()
    // Runs only after a successful offline login.
    presenter.loginUseCase.execute(LoginUseCase.Request.ShowAgreement(yearOfLogin, agreementDeferred))
    // The Boolean in OnLogin is whatever the agreement request completes with, so the function
    // also suspends until that answer arrives.
    return LoginView.ToEvent.OnLogin(
        CertificateYear(event.cert, event.year),
        agreementDeferred.await()
    )
}
