/*
 * Takes exam use-case requests one at a time from an actor's mailbox and routes each one by its
 * type. Test-info lookups go to the repository, and the answer is delivered through the request's
 * response. Every other request type goes to a handler method on the injected use case. Each
 * request is awaited to completion before the next one is taken.
 */
package app.exam.usecase

import app.common.Utils
import app.exam.repository.ExamRepositoryImpl
import com.ixlano.myzno.domain.usecase.ExamUseCase
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach

class ExamRequestCollector(private val useCase: ExamUseCaseImpl) {

    suspend fun collect(scope: ActorScope<ExamUseCase.Request>) {
        // The loop ends once the actor's channel is closed and drained.
        scope.consumeEach { request ->
            // A failing request is only logged; the loop goes on with the next one.
            try {
                useCase.logger.debug("ExamUseCaseImpl: [${Utils.describeObject(scope)}] request: $request")
                when (request) {
                    is ExamUseCase.Request.GetTestInfo -> {
                        // The response is completed only after the repository lookup returns.
                        request.response.complete(
                            useCase.examRepository.getTestInfos(
                                request.certificateYear
                            )
                        )
                    }
                    is ExamUseCase.Request.UpdateExamData -> {
                        useCase.handleUpdateExamData(request)
                    }
                    is ExamUseCase.Request.RemoveOldCertificatesData -> {
                        useCase.handleRemoveOldCertificatesData(request)
                    }
                    is ExamUseCase.Request.JobUpdateExamData -> {
                        useCase.handleJobUpdateExamData(request)
                    }
                }
            } catch (e: Throwable) {
                useCase.logger.error(e, "ExamUseCaseImpl:")
            }
        }
    }
}
