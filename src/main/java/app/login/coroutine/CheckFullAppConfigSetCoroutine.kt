/*
 * Asks the app-config use case whether the full app config is set and suspends until the deferred
 * is completed. The result is inverted, so false yields ReInitAppConfig and true yields
 * OnComplete.
 */
package app.login.coroutine

import app.exam.usecase.AppConfigUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.CompletableDeferred

suspend fun LoginEventCollector.checkFullAppConfigSet(): Any {

    val deferredResult = CompletableDeferred<Boolean>()
    val request = AppConfigUseCase.Request.CheckFullAppConfigSet(deferredResult)

    presenter.appConfigUseCase.execute(request)

    return if (!deferredResult.await()) {
        LoginView.ToEvent.ReInitAppConfig
    } else
        BaseView.BaseToEvent.OnComplete
}
