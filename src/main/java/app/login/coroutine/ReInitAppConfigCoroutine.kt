/*
 * Re-initialises the app configuration for a ReInitAppConfig event in two steps that run in order.
 * It first hands the event's token to the config use case and waits for the refresh to finish,
 * then requests the config and waits again. Only an SSL pinning failure of the config request
 * reaches the caller, as SSLPinException.
 */
package app.login.coroutine

import app.exam.usecase.AppConfigUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.domain.model.AppConfig
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.CompletableDeferred

class ReInitAppConfigCoroutine(private val event: BaseView.BaseFromEvent, private val collector: LoginEventCollector) {

    suspend operator fun invoke(): BaseView.BaseToEvent {

        val presenter = collector.presenter
        val fromEventInitAppConfig = event as LoginView.FromEvent.ReInitAppConfig

        // The refresh is outside the try, so its failures propagate unmapped and the config
        // request never starts.
        val onRefreshToken = CompletableDeferred<Unit>()

        presenter.appConfigUseCase.execute(AppConfigUseCase.Request.OnTokenRefresh(fromEventInitAppConfig.token, onRefreshToken))
        onRefreshToken.await()

        try {
            val onAppConfigRequest = CompletableDeferred<Unit>()
            presenter.appConfigUseCase.execute(AppConfigUseCase.Request.OnAppConfigRequest(onAppConfigRequest))
            onAppConfigRequest.await()
        }
        catch (ex: RequestException.SSLPinNetworkException) {
            throw LoginView.LoginViewException.SSLPinException(ex.message, ex.cause)
        }
        catch(ex: RuntimeException) {
            // Other failures of the config request are ignored.
        }

        // Reached both after success and after an ignored failure.
        return BaseView.BaseToEvent.OnComplete
    }
}
