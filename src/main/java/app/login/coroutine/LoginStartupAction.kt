/*
 * Starts the login screen by posting the version, full-config and certificate-year events to the
 * presenter in that order, then launching a Play Services check and returning launchTask's result.
 */
package app.login.coroutine

import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.login.LoginView
import kotlinx.coroutines.CoroutineScope

class LoginStartupAction(private val presenter: LoginPresenter) {
    suspend operator fun CoroutineScope.invoke(): Any? {
        presenter.onEvent(LoginView.FromEvent.CheckAppNewVersion)
        presenter.onEvent(LoginView.FromEvent.CheckFullAppConfigSet)
        presenter.onEvent(LoginView.FromEvent.GetLastCertificateYear)
        return presenter.launchTask(false) { CheckPlayServicesAction()() }
    }
}
