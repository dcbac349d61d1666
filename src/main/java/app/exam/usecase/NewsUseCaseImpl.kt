/*
 * Queues news requests into an unlimited actor on the use case's scope, whose coroutine hands
 * itself to handleNewsRequests.
 */
package app.exam.usecase

import app.common.Logger
import app.domain.repository.NewsRepository
import com.ixlano.myzno.domain.usecase.NewsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

internal class NewsUseCaseImpl(
	val newsRepository: NewsRepository,
	val logger: Logger,
	private val useCaseScope: CoroutineScope
) : NewsUseCase, CoroutineScope by useCaseScope {
	// Requests are processed one at a time by an actor
	private val requests = actor<NewsUseCase.Request>(
		context = coroutineContext,
		capacity = Channel.UNLIMITED,
		block = { handleNewsRequests(this) }
	)

	/**
	 * Returns once queued, not once handled, since the unlimited channel lets send finish without
	 * waiting.
	 */
	override suspend fun handleRequest(request: NewsUseCase.Request) {
		requests.send(request)
	}

}
