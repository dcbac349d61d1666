/*
 * Describes app configuration work as messages: a caller builds one Request subtype holding its
 * inputs and a CompletableDeferred, passes it to execute, then awaits that deferred, which the
 * implementer completes with the result.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep
import kotlinx.coroutines.CompletableDeferred

interface AppConfigUseCase {

    /**
     * Queues the request; its answer comes only through the request's response.
     */
    suspend fun execute(request: Request)

    /**
     * Because the class is sealed, a when over these subtypes can be exhaustive without an else
     * branch.
     */
    @Keep
    sealed class Request {
        @Keep
        data class CheckAppNewVersion(val response: CompletableDeferred<Boolean>) : Request()

        @Keep
        data class CheckFullAppConfigSet(val response: CompletableDeferred<Boolean>) : Request()

        // Unit deferreds here and below only signal that handling finished, while the Boolean ones
        // above carry an answer.
        @Keep
        data class OnAppConfig(
            val configVer: Long,
            val clientKeyEnc: String,
            val serverKeyEnc: String,
            val response: CompletableDeferred<Unit>
        ) : Request()

        @Keep
        data class OnAppConfigRequest(val response: CompletableDeferred<Unit>) : Request()

        @Keep
        data class OnTokenRefresh(val newToken: String, val response: CompletableDeferred<Unit>) : Request()

        @Keep
        data class OnAppVersion(val appVersion: Int, val response: CompletableDeferred<Unit>) : Request()

        // This is the only request whose deferred carries a String result.
        @Keep
        data class GetAppRootDir(val response: CompletableDeferred<String>) : Request()

        @Keep
        data class OnAppRootDir(val appRootDir: String, val response: CompletableDeferred<Unit>) : Request()
    }
}
