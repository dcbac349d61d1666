package app.exam.usecase

import app.common.Utils
import com.ixlano.myzno.domain.usecase.TrackUseCase
import kotlinx.coroutines.channels.ActorScope

class TrackCardStatusCollector(
    private val useCase: TrackUseCaseImpl
) {
    suspend operator fun invoke(scope: ActorScope<TrackUseCase.Request>) {
        // Stays null on normal completion, so cancel gets no cause.
        var cause: Throwable? = null
        try {
            // Requests are handled one at a time, in arrival order, until the channel closes.
            for (request in scope) {
                try {
                    useCase.logger.debug("NewsUseCaseImpl: [${Utils.describeObject(scope)}] request: $request")
                    when (request) {
                        is TrackUseCase.Request.GetRegCardStatus -> {
                            try {
                                val regCardStatus =
                                    useCase.trackRepository.fetchRegCardStatus(request.regCardNum)
                                request.response.complete(regCardStatus)
                            } catch (ex: RuntimeException) {
                                // The awaiting caller receives the repository error instead of
                                // waiting forever.
                                request.response.completeExceptionally(ex)
                            }
                            // An unparseable WhenUpdated is a checked exception: it is handed on the same way.
                            catch (ex: java.text.ParseException) {
                                request.response.completeExceptionally(ex)
                            }
                        }

                        else -> {
                            // ok ignore all other types of request
                        }
                    }
                } catch (error: Throwable) {
                    // a failing request is logged and the loop goes on with the next one
                    useCase.logger.error(error, "NewsUseCaseImpl:")
                }
            }
        } catch (e: Throwable) {
            // Keeping the cause lets the finally block cancel the channel with the same error,
            // while rethrowing still fails the coroutine.
            cause = e
            throw e
        } finally {
            // the channel is cancelled on normal completion as well as on failure
            scope.cancel(cause?.let { kotlinx.coroutines.CancellationException(it.message, it) })
        }
    }
}
