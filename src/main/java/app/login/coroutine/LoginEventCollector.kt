package app.login.coroutine

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.login.LoginView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach

class LoginEventCollector(private val presenter: LoginPresenter) {
    // Dispatches every incoming view event; the channel is cancelled once consumption ends.
    suspend operator fun ActorScope<BaseView.BaseFromEvent>.invoke() {
        consumeEach { event ->
            when (event) {
                // The three payload-free checks pass false; the events built from their own data
                // pass true.
                LoginView.FromEvent.CheckAppNewVersion -> {
                    presenter.launchRequest(false, CheckAppNewVersionCoroutine())
                }
                LoginView.FromEvent.CheckFullAppConfigSet -> {
                    presenter.launchRequest(false, CheckFullAppConfigSetCoroutine())
                }
                LoginView.FromEvent.GetLastCertificateYear -> {
                    presenter.launchRequest(false, GetLastCertificateYearCoroutine())
                }
                is LoginView.FromEvent.ReInitAppConfig -> {
                    presenter.launchRequest(true, ReInitAppConfigCoroutine(event))
                }
                is LoginView.FromEvent.LoginOnline -> {
                    presenter.launchRequest(true, LoginOnlineCoroutine(event))
                }
                is LoginView.FromEvent.LoginOffline -> {
                    // Offline login goes to OfflineLoginContinuation rather than a Coroutine class
                    // like its siblings.
                    presenter.launchRequest(true, OfflineLoginContinuation(event))
                }
            }
        }
    }
}
