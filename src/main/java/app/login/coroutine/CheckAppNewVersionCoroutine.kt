/*
 * Asks the app-config use case whether a newer app version exists and suspends on the deferred
 * until the use case completes it. True maps to OnAppNewVersion, false to the generic OnComplete
 * event.
 */
package app.login.coroutine

import app.exam.usecase.AppConfigUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.CompletableDeferred

suspend fun LoginEventCollector.checkAppNewVersion(): Any {

    val deferredResult = CompletableDeferred<Boolean>()
    val request = AppConfigUseCase.Request.CheckAppNewVersion(deferredResult)

    presenter.appConfigUseCase.execute(request)

    return if (deferredResult.await()) {
        LoginView.ToEvent.OnAppNewVersion
    } else
        BaseView.BaseToEvent.OnComplete
}
