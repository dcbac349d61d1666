/*
 * Produces the OnCheckPlayServices view event without suspending or touching any state.
 */
package app.login.coroutine

import com.ixlano.myzno.data.presenter.login.LoginView

class CheckPlayServicesAction() {
    suspend operator fun invoke(): LoginView.ToEvent {
        return LoginView.ToEvent.OnCheckPlayServices
    }
}
