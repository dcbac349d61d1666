package app.inject

import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.service.CONFIG_REQUEST_TRIGGER
import com.ixlano.myzno.service.LOGIN_RESPONSE
import com.ixlano.myzno.service.ZNOFirebaseInstanceIdService
import com.ixlano.myzno.service.ZNOFirebaseJobService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.logout(service: ZNOFirebaseInstanceIdService, token: String) {
    // The token refresh is awaited before the config and logout requests, and a failure here skips
    // every later step.
    CompletableDeferred<Unit>().run {
        service.appConfigUseCase
            .execute(AppConfigUseCase.Request.OnTokenRefresh(token, this))
        // This suspends until the use case completes the deferred. If it never does, the whole
        // logout stays suspended.
        await()
    }

    // If the config request fails, schedule a job to retry it later
    try {
        // Only a RuntimeException is caught, so any other throwable ends the function before
        // logout.
        CompletableDeferred<Unit>().let {
            service.appConfigUseCase
                .execute(AppConfigUseCase.Request.OnAppConfigRequest(it))
            it.await()
        }
    } catch (re: RuntimeException) {
        ZNOFirebaseJobService.scheduleJob(
            service.firebaseJobDispatcher,
            "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST",
            CONFIG_REQUEST_TRIGGER
        )
    }

    // This still runs after a failed config request because that failure is caught above.
    CompletableDeferred<Unit>().let {
        service.loginUseCase
            .execute(LoginUseCase.Request.LogoutAllByRegTokenRefresh(it))
        it.await()
    }

    // This is reached only if the logout request finished without throwing.
    ZNOFirebaseJobService.scheduleJob(
        service.firebaseJobDispatcher,
        "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_LOGOUT"
    )
}

/**
 * The login check of a token refresh. With the full app config set, the device and its logins were
 * registered with the old token, so they must be reset (NOT_ENROLLED). Without it there is nothing
 * to reset, and the config is asked for again once there is a network (DISCONNECTED).
 */
suspend fun CoroutineScope.information(service: ZNOFirebaseInstanceIdService): LOGIN_RESPONSE? {
    val configSet = CompletableDeferred<Boolean>()
    service.appConfigUseCase.execute(AppConfigUseCase.Request.CheckFullAppConfigSet(configSet))
    return if (configSet.await()) LOGIN_RESPONSE.NOT_ENROLLED else LOGIN_RESPONSE.DISCONNECTED
}

/**
 * Stores the refreshed registration token and waits until it is stored. scope is the caller's, as
 * for the other coroutines here.
 */
suspend fun AppConfigUseCase.setToken(scope: CoroutineScope, token: String) {
    CompletableDeferred<Unit>().let {
        execute(AppConfigUseCase.Request.OnTokenRefresh(token, it))
        it.await()
    }
}
