/*
 * Serves docs requests from an actor's channel one at a time, in arrival order. Lookups for
 * sessions, test infos and test links complete their response directly from the exam repository.
 * Download requests go to the use case's processRequest. A failure inside one request is logged
 * and the loop goes on. Only a failure outside that handling ends the loop, and it is rethrown.
 */
package app.exam.usecase

import app.common.Utils
import com.ixlano.myzno.domain.usecase.DocsUseCase
import kotlinx.coroutines.channels.ActorScope

internal suspend fun ActorScope<DocsUseCase.Request>.handleDocsRequests(useCase: DocsUseCaseImpl) {
    var result: Throwable? = null
    try {
        for (request in channel) {
            // Catching here, per request, lets the loop go on to the next message after an error
            // is logged.
            try {
                useCase.logger.debug("ExamUseCaseImpl: [${Utils.describeObject(this)}] request: $request")
                when (request) {
                    is DocsUseCase.Request.GetSession -> {
                        request.response.complete(useCase.examRepository.getSessions(request.certificateYear))
                    }

                    is DocsUseCase.Request.GetTestInfo -> {
                        request.response.complete(useCase.examRepository.getTestInfos(request.certificateYear))
                    }

                    is DocsUseCase.Request.GetTestLink -> {
                        request.response.complete(useCase.examRepository.getTestLinks())
                    }

                    is DocsUseCase.Request.DownloadSessionDocument -> useCase.processRequest(request)
                    is DocsUseCase.Request.ReDownloadSessionDocument -> useCase.processRequest(request)

                    is DocsUseCase.Request.DownloadExamDocument -> useCase.processRequest(request)
                    is DocsUseCase.Request.DownloadUsefulDocument -> useCase.processRequest(request)
                }
            } catch (e: Throwable) {
                useCase.logger.error(e, "ExamUseCaseImpl:")
            }
        }

    } catch (e: Throwable) {
        // Saved so finally can cancel the channel with this failure as the cause. When the loop
        // ends normally, result stays null and the channel is cancelled without a cause.
        result = e
        throw e
    } finally {
        channel.cancel(result?.let { kotlinx.coroutines.CancellationException(it.message, it) })
    }
}
