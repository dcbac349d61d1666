/*
 * Describes a request-driven document use case: a caller builds a Request variant holding its
 * inputs and a CompletableDeferred, passes it to handleRequest, then awaits that deferred for the
 * result. The deferred's type sets each result: lists for lookups, Boolean for session downloads,
 * Unit for exam and useful-document downloads.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

import kotlinx.coroutines.CompletableDeferred

interface DocsUseCase {

    /**
     * Cause defaults to null, so a message alone is enough.
     */
    @Keep
    class DocsException(message: String?, cause: Throwable? = null) : UseCaseExceptions(message, cause)

    /**
     * Sealed, so a when over Request can cover every variant without an else branch.
     */
    @Keep
    sealed class Request {

        @Keep
        data class GetSession(
            val certificateYear: CertificateYear,
            val response: CompletableDeferred<List<Session>>
        ) : Request()


        @Keep
        data class GetTestInfo(
            val certificateYear: CertificateYear,
            val response: CompletableDeferred<List<TestInfo>>
        ) : Request()

        /**
         * The only lookup that takes no CertificateYear.
         */
        @Keep
        data class GetTestLink(
            val response: CompletableDeferred<List<TestLink>>
        ) : Request()

        @Keep
        data class DownloadSessionDocument(
            val certificateYear: CertificateYear,
            val fullFileName: String,
            val session: Int,
            val response: CompletableDeferred<Boolean>
        ) : Request()

        /**
         * Same fields as DownloadSessionDocument; the two are told apart only by their type.
         */
        @Keep
        data class ReDownloadSessionDocument(
            val certificateYear: CertificateYear,
            val fullFileName: String,
            val session: Int,
            val response: CompletableDeferred<Boolean>
        ) : Request()

        @Keep
        data class DownloadExamDocument(
            val certificateYear: CertificateYear,
            val docType: String,
            val fullFileName: String,
            val STID: String,
            val TestID: Long,
            val response: CompletableDeferred<Unit>
        ) : Request()

        @Keep
        data class DownloadUsefulDocument(
            val fullFileName: String,
            val docUrl: String,
            val response: CompletableDeferred<Unit>
        ) : Request()
    }

    /**
     * Queues the request; its response is completed once the request has been handled.
     */
    suspend fun handleRequest(request: Request)
}
