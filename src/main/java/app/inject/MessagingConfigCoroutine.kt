/*
 * Sends one app-config request with the session id, device token and language to the service's
 * AppConfigUseCase, then suspends until the use case signals through a deferred that it is done.
 */
package app.inject

import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.service.ZNOFirebaseMessagingService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class MessagingConfigCoroutine(
    private val service: ZNOFirebaseMessagingService,
    private val sessionId: Long,
    private val deviceToken: String,
    private val language: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // This deferred is Unit-typed, so it only signals completion and carries no value.
        val response = CompletableDeferred<Unit>()
        val onAppConfigRequest =
            AppConfigUseCase.Request.OnAppConfig(
                sessionId,
                deviceToken,
                language,
                response
            )

        // Hand the request to the use case, then wait until it completes the deferred
        service.appConfigUseCase.execute(onAppConfigRequest)
        // If the deferred is never completed, this call stays suspended until the calling
        // coroutine is cancelled.
        response.await()
    }
}
