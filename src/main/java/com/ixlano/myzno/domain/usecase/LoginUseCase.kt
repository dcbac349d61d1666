/*
 * Defines the contract for login, agreement, logout and certificate-cleanup work as typed request
 * messages passed to one suspending entry point. Each request carries its own CompletableDeferred,
 * so a caller hands the request to execute and then awaits that deferred for the typed result.
 * Failures are modelled by a sealed family of unchecked LoginException subclasses.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.CertificateYear

import kotlinx.coroutines.CompletableDeferred

interface LoginUseCase {

    /**
     * Queues the request; its answer comes only through the request's response.
     */
    suspend fun execute(request: Request)

    /**
     * Being sealed, Request is a closed set, so a Kotlin when over it can be exhaustive without an
     * else branch.
     */
    @Keep
    sealed class Request {

        @Keep
        data class GetLastCertificateYear(val response: CompletableDeferred<CertificateYear>): Request()

        @Keep
        data class GetLoggedInCertificateYear(val response: CompletableDeferred<CertificateYear>): Request()

        @Keep
        data class CheckTime(val response: CompletableDeferred<Boolean>): Request()

        @Keep
        data class VerifyLocalTime(val response: CompletableDeferred<Boolean>): Request()

        // LoginOnline and LoginOffline carry identical fields; only the subclass tells a handler
        // which path is asked for.
        @Keep
        data class LoginOnline(
                val certificateYear: CertificateYear,
                val pin: String,
                val response: CompletableDeferred<Boolean>
        ) : Request()

        @Keep
        data class LoginOffline(
                val certificateYear: CertificateYear,
                val pin: String,
                val response: CompletableDeferred<Boolean>
        ) : Request()

        @Keep
        data class ShowAgreement(
                val certificateYear: CertificateYear,
                val response: CompletableDeferred<Boolean>
        ) : Request()

        // The Unit response carries no value, so completing it only signals that the work
        // finished, or it can be completed exceptionally.
        @Keep
        data class AcceptAgreement(
                val certificateYear: CertificateYear,
                val deviceModel: String,
                val response: CompletableDeferred<Unit>
        ) : Request()

        @Keep
        data class LogoutByUser(
                val certificateYear: CertificateYear,
                val response: CompletableDeferred<Unit>
        ) : Request()

        @Keep
        data class LogoutAllByRegTokenRefresh(val response: CompletableDeferred<Unit>): Request()

        @Keep
        data class JobNotifyServerLogout(val response: CompletableDeferred<Boolean>): Request()

        @Keep
        data class JobNotifyServerAgreement(val response: CompletableDeferred<Boolean>): Request()

        // The result type allows a list of several years, and a list can also be empty.
        @Keep
        data class RemoveOldCertificates(val response: CompletableDeferred<List<CertificateYear>>): Request()
    }

    /**
     * Extends RuntimeException, so Kotlin callers need not declare or catch it; cause defaults to
     * null when a subclass passes none.
     */
    @Keep
    sealed class LoginException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause) {

        /**
         * Takes no cause, unlike the three subclasses that accept inner.
         */
        @Keep
        class FullAppConfigNotSet(message: String?): LoginException(message)

        @Keep
        class LoginErrorTryOffline(message: String?, inner: Throwable?): LoginException(message, inner)

        @Keep
        class WrongCertOrPinOrYear(message: String?, inner: Throwable?): LoginException(message, inner)

        @Keep
        class CertCanceled(message: String?, inner: Throwable?): LoginException(message, inner)

        @Keep
        class NoOfflineDataInetRequired(message: String?): LoginException(message)
    }
}
