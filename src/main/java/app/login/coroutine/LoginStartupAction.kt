package app.login.coroutine

import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.login.LoginView
import kotlinx.coroutines.CoroutineScope

class LoginStartupAction(private val presenter: LoginPresenter) {
    suspend operator fun CoroutineScope.invoke(): Any? {
        // Hands the three checks over in this order, then returns whatever launchRequest yields
        // for the play services check.
        presenter.handleEvent(LoginView.FromEvent.CheckAppNewVersion)
        presenter.handleEvent(LoginView.FromEvent.CheckFullAppConfigSet)
        presenter.handleEvent(LoginView.FromEvent.GetLastCertificateYear)
        return presenter.launchRequest(false, CheckPlayServicesAction())
    }
}
