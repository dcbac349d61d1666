/*
 * Runs as an actor body, reading view events from its channel and turning each login event into a
 * task started through the presenter. Events without data are matched by equality, while events
 * carrying data are matched by type so the event itself can be handed to its coroutine. The three
 * check events pass false to launchTask; config reinit and both logins pass true.
 */
package app.login.coroutine

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.login.LoginView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach

class LoginEventCollector(val presenter: LoginPresenter) {
    // Dispatches every incoming view event; the channel is cancelled once consumption ends.
    suspend operator fun ActorScope<BaseView.BaseFromEvent>.invoke() {
        // An event of any other type falls through the when and is ignored.
        consumeEach { event ->
            when (event) {
                LoginView.FromEvent.CheckAppNewVersion -> {
                    // The result is cast to BaseView.BaseToEvent, so a value of another type fails
                    // with ClassCastException inside the task.
                    presenter.launchTask(false) { checkAppNewVersion() as BaseView.BaseToEvent }
                }
                LoginView.FromEvent.CheckFullAppConfigSet -> {
                    presenter.launchTask(false) { checkFullAppConfigSet() as BaseView.BaseToEvent }
                }
                LoginView.FromEvent.GetLastCertificateYear -> {
                    presenter.launchTask(false) { getLastCertificateYear() }
                }
                is LoginView.FromEvent.ReInitAppConfig -> {
                    // The labelled this passes the collector itself, not the ActorScope receiver
                    // that an unlabelled this would name here.
                    presenter.launchTask(true) { ReInitAppConfigCoroutine(event, this@LoginEventCollector)() }
                }
                is LoginView.FromEvent.LoginOnline -> {
                    presenter.launchTask(true) { LoginOnlineCoroutine(event, this@LoginEventCollector)() }
                }
                is LoginView.FromEvent.LoginOffline -> {
                    // Offline login goes to offlineLogin rather than a Coroutine class
                    // like its siblings.
                    presenter.launchTask(true) { offlineLogin(event, presenter) }
                }
            }
        }
    }
}
