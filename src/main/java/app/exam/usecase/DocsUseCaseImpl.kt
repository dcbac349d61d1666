/*
 * Serves document and exam-data requests by queueing them into one actor coroutine, which handles
 * them one at a time in arrival order. Callers hand a request to handleRequest. The actor picks
 * the processRequest overload for its type, and that overload fills the request's response with a
 * value or an exception. Downloads that need a login read the stored auth token for the request's
 * certificate year, then call the docs API.
 */
package app.exam.usecase

import app.common.Logger
import app.domain.repository.AgreementRepository
import app.domain.repository.DocsRepository
import app.domain.repository.StorageRepositoryBase
import app.login.repository.LoginRepositoryImpl
import com.ixlano.myzno.domain.usecase.DocsUseCase
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach

/**
 * Because CoroutineScope is delegated to useCaseScope, the actor below is started in that scope,
 * so cancelling the scope also stops request processing.
 */
class DocsUseCaseImpl(
        private val docsRepository: DocsRepository,
        internal val examRepository: AgreementRepository,
        private val loginRepository: StorageRepositoryBase,
        internal val logger: Logger,
        useCaseScope: CoroutineScope
) : DocsUseCase, CoroutineScope by useCaseScope {

    /**
     * With an unlimited buffer, send never waits for space. The single consumer loop still runs
     * requests one by one, so a slow download delays every request queued after it.
     */
    val requests =
            actor<DocsUseCase.Request>(
                    context = coroutineContext,
                    capacity = Channel.UNLIMITED,
                    block = {
                        consumeEach {
                            // Each branch calls the overload matching the smart-cast type, and the
                            // Boolean that overload returns is discarded here.
                            when (it) {
                                is DocsUseCase.Request.GetSession -> processRequest(it)
                                is DocsUseCase.Request.GetTestInfo -> processRequest(it)
                                is DocsUseCase.Request.GetTestLink -> processRequest(it)
                                is DocsUseCase.Request.DownloadExamDocument -> processRequest(it)
                                is DocsUseCase.Request.DownloadSessionDocument -> processRequest(it)
                                is DocsUseCase.Request.DownloadUsefulDocument -> processRequest(it)
                                is DocsUseCase.Request.ReDownloadSessionDocument -> processRequest(it)
                            }
                        }
                    })

    /**
     * Returns once the request is queued, not when it is done, so the caller must await the
     * request's response to get the result or failure.
     */
    override suspend fun handleRequest(request: DocsUseCase.Request) {
        requests.send(request)
    }

    /**
     * Only RuntimeException is caught here and in the other overloads, so any other Throwable
     * leaves the actor's consume loop.
     */
    suspend fun processRequest(request: DocsUseCase.Request.GetSession): Boolean {
        return try {
            request.response.complete(examRepository.getSessions(request.certificateYear))
        } catch (e: RuntimeException) {
            request.response.completeExceptionally(e)
        }
    }

    suspend fun processRequest(request: DocsUseCase.Request.GetTestInfo): Boolean {
        return try {
            request.response.complete(examRepository.getTestInfos(request.certificateYear))
        } catch (e: RuntimeException) {
            request.response.completeExceptionally(e)
        }
    }

    /**
     * Unlike the two lookups above, this one takes no certificate year.
     */
    suspend fun processRequest(request: DocsUseCase.Request.GetTestLink): Boolean {
        return try {
            request.response.complete(examRepository.getTestLinks())
        } catch (e: RuntimeException) {
            request.response.completeExceptionally(e)
        }
    }

    suspend fun processRequest(request: DocsUseCase.Request.DownloadExamDocument): Boolean {
        return try {
            // Casts the base-typed repository to its concrete class to reach the local login
            // store. A different class makes the cast throw ClassCastException, which the catch
            // below forwards unchanged.
            val login = (loginRepository as LoginRepositoryImpl).loginLocalService.getLogin(request.certificateYear)
            val docAuthToken = login?.authToken ?: ""
            // A missing login, a null token and a whitespace-only token all end up blank here, so
            // the API is not called and the response fails with IllegalApplicationSate.
            if (docAuthToken.isNotBlank()) {
                (docsRepository as app.docs.service.DocsRepository).docsApi.downloadExamDocument(request.fullFileName, request.docType, docAuthToken, request.STID, request.TestID)
                request.response.complete(Unit)
            } else {
                request.response.completeExceptionally(UseCaseExceptions.IllegalApplicationSate("DocsUseCaseImpl.DownloadExamDocument: No login found or authToken is blank"))
            }
        } catch (e: RuntimeException) {
            // Both login exceptions are rewrapped as DocsException with the same message and
            // cause. Every other runtime failure is forwarded as it is.
            when (e) {
                is UseCaseExceptions.LoginInvalidException -> {
                    request.response.completeExceptionally(DocsUseCase.DocsException(e.message, e.cause))
                }
                is UseCaseExceptions.LoginCanceledException -> {
                    request.response.completeExceptionally(DocsUseCase.DocsException(e.message, e.cause))
                }
                else -> {
                    request.response.completeExceptionally(e)
                }
            }
        }
    }

    /**
     * Uses the same token check and error mapping as the exam download, but the API's result
     * becomes the response value.
     */
    suspend fun processRequest(request: DocsUseCase.Request.DownloadSessionDocument): Boolean {
        return try {
            val login = (loginRepository as LoginRepositoryImpl).loginLocalService.getLogin(request.certificateYear)
            val docAuthToken = login?.authToken ?: ""
            if (docAuthToken.isNotBlank()) {
                val result = (docsRepository as app.docs.service.DocsRepository).docsApi.downloadSessionDocument(request.fullFileName, docAuthToken, request.session)
                request.response.complete(result)
            } else {
                request.response.completeExceptionally(UseCaseExceptions.IllegalApplicationSate("DocsUseCaseImpl.DownloadSessionDocument: No login found or authToken is blank"))
            }
        } catch (e: RuntimeException) {
            when (e) {
                is UseCaseExceptions.LoginInvalidException -> {
                    request.response.completeExceptionally(DocsUseCase.DocsException(e.message, e.cause))
                }
                is UseCaseExceptions.LoginCanceledException -> {
                    request.response.completeExceptionally(DocsUseCase.DocsException(e.message, e.cause))
                }
                else -> {
                    request.response.completeExceptionally(e)
                }
            }
        }
    }

    /**
     * Needs no login: the file is fetched from request.docUrl without a token.
     */
    suspend fun processRequest(request: DocsUseCase.Request.DownloadUsefulDocument): Boolean {
        return try {
            (docsRepository as app.docs.service.DocsRepository).docsApi.downloadUsefulDocument(request.fullFileName, request.docUrl)
            request.response.complete(Unit)
        } catch (e: RuntimeException) {
            request.response.completeExceptionally(e)
        }
    }

    /**
     * Calls downloadSessionDocument with the same arguments as DownloadSessionDocument and differs
     * only in the last catch branch.
     */
    suspend fun processRequest(request: DocsUseCase.Request.ReDownloadSessionDocument): Boolean {
        return try {
            val login = (loginRepository as LoginRepositoryImpl).loginLocalService.getLogin(request.certificateYear)
            val docAuthToken = login?.authToken ?: ""
            if (docAuthToken.isNotBlank()) {
                val result = (docsRepository as app.docs.service.DocsRepository).docsApi.downloadSessionDocument(request.fullFileName, docAuthToken, request.session)
                request.response.complete(result)
            } else {
                request.response.completeExceptionally(UseCaseExceptions.IllegalApplicationSate("DocsUseCaseImpl.ReDownloadSessionDocument: No login found or authToken is blank"))
            }
        } catch (e: RuntimeException) {
            when (e) {
                is UseCaseExceptions.LoginInvalidException -> {
                    request.response.completeExceptionally(DocsUseCase.DocsException(e.message, e.cause))
                }
                is UseCaseExceptions.LoginCanceledException -> {
                    request.response.completeExceptionally(DocsUseCase.DocsException(e.message, e.cause))
                }
                else -> {
                    // Here other runtime failures, including a failed cast, complete the response
                    // normally with false, so the awaiting caller sees a value rather than an
                    // exception.
                    request.response.complete(false) // Not ok, no probs
                }
            }
        }
    }

}
