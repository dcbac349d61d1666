package app.inject

import app.exam.usecase.AppConfigUseCaseImpl
import app.exam.usecase.LoginUseCaseImpl
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.UseCaseResponse
import com.ixlano.myzno.service.ZNOFirebaseInstanceIdService
import com.ixlano.myzno.service.ZNOFirebaseJobService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.logout(service: ZNOFirebaseInstanceIdService, token: String) {
    // The token refresh is awaited before the config and logout requests, and a failure here skips
    // every later step.
    CompletableDeferred<UseCaseResponse<Unit>>().run {
        (service.appConfigUseCase as AppConfigUseCaseImpl)
            .requests.send(AppConfigUseCase.Request.OnTokenRefresh(token, this))
        // This suspends until the use case completes the deferred. If it never does, the whole
        // logout stays suspended.
        await()
    }

    // If the config request fails, schedule a job to retry it later
    try {
        // Only a RuntimeException is caught, so any other throwable ends the function before
        // logout.
        CompletableDeferred<UseCaseResponse<Unit>>().let {
            (service.appConfigUseCase as AppConfigUseCaseImpl)
                .requests.send(AppConfigUseCase.Request.OnAppConfigRequest(it))
            it.await()
        }
    } catch (re: RuntimeException) {
        ZNOFirebaseJobService.scheduleJob(
            service.firebaseJobDispatcher,
            "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST",
            600
        )
    }

    // This still runs after a failed config request because that failure is caught above.
    CompletableDeferred<UseCaseResponse<Unit>>().let {
        (service.loginUseCase as LoginUseCaseImpl)
            .requests.send(LoginUseCase.Request.LogoutAllByRegTokenRefresh(it))
        it.await()
    }

    // This is reached only if the logout request finished without throwing.
    ZNOFirebaseJobService.scheduleJob(
        service.firebaseJobDispatcher,
        "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_LOGOUT"
    )
}
