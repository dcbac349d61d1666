package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

import kotlinx.coroutines.CompletableDeferred as r

interface DocsUseCase {

    @Keep
    class DocsException(message: String?, cause: Throwable? = null) : UseCaseExceptions(message, cause)

    /**
     * Sealed, so a when over Request can cover every case without an else branch. Each case
     * carries its own typed response field for its result.
     */
    @Keep
    sealed class Request {

        @Keep
        data class GetSession(
            val certificateYear: CertificateYear,
            val response: r<List<Session>>
        ) : Request()


        @Keep
        data class GetTestInfo(
            val certificateYear: CertificateYear,
            val response: r<List<TestInfo>>
        ) : Request()

        @Keep
        data class GetTestLink(
            val response: r<List<TestLink>>
        ) : Request()

        @Keep
        data class DownloadSessionDocument(
            val certificateYear: CertificateYear,
            val fullFileName: String,
            val session: Int,
            val response: r<Boolean>
        ) : Request()

        /**
         * Same fields as DownloadSessionDocument, but a separate data class, so the two never
         * compare equal even with identical values.
         */
        @Keep
        data class ReDownloadSessionDocument(
            val certificateYear: CertificateYear,
            val fullFileName: String,
            val session: Int,
            val response: r<Boolean>
        ) : Request()

        @Keep
        data class DownloadExamDocument(
            val certificateYear: CertificateYear,
            val docType: String,
            val fullFileName: String,
            val STID: String,
            val TestID: Long,
            val response: r<Unit>
        ) : Request()

        @Keep
        data class DownloadUsefulDocument(
            val fullFileName: String,
            val docUrl: String,
            val response: r<Unit>
        ) : Request()
    }

    /**
     * Queues the request; its response is completed once the request has been handled.
     */
    suspend fun handleRequest(request: Request)
}
