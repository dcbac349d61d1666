/*
 * Queues track requests into an unlimited actor whose coroutine runs TrackCardStatusCollector, and
 * offers a suspending call that wraps one card status lookup in a request and waits for its
 * answer.
 */
package app.exam.usecase

import app.common.Logger
import app.domain.repository.TrackRepository
import app.registration.RegistrationCardStatus
import com.ixlano.myzno.domain.usecase.TrackUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class TrackUseCaseImpl(
	internal val trackRepository: TrackRepository,
	internal val logger: Logger,
	private val useCaseScope: CoroutineScope
): TrackUseCase, CoroutineScope by useCaseScope {
	// Requests are processed one at a time by an actor
	private val requests = actor<TrackUseCase.Request>(
		context = coroutineContext,
		capacity = Channel.UNLIMITED,
		block = { TrackCardStatusCollector(this@TrackUseCaseImpl)(this) }
	)

	/**
	 * Only queues the request; callers that need the status go through invoke.
	 */
	override suspend fun handleRequest(request: TrackUseCase.Request) {
		requests.send(request)
	}

	override suspend fun invoke(regCardNum: String): RegistrationCardStatus {
		val response = CompletableDeferred<RegistrationCardStatus>()
		// A fresh deferred per call keeps concurrent lookups from sharing one result.
		handleRequest(TrackUseCase.Request.GetRegCardStatus(regCardNum, response))
		// Suspends until the collector completes it; a failure is rethrown here.
		return response.await()
	}

}
