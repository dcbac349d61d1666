/*
 * Queues settings requests into an unlimited actor on the supplied scope, where
 * SettingsRequestCollector collects them from the actor's channel.
 */
package app.exam.usecase

import app.common.Logger
import app.domain.repository.SettingsRepository
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

/**
 * useCaseScope is not kept as a property; it only supplies the delegated coroutineContext.
 */
internal class SettingsUseCaseImpl(
	internal val settingsRepository: SettingsRepository,
	internal val logger: Logger,
	useCaseScope: CoroutineScope
) : SettingsUseCase, CoroutineScope by useCaseScope {
	// Requests are processed one at a time by an actor
	private val requests = actor<SettingsUseCase.Request>(
		context = coroutineContext,
		capacity = Channel.UNLIMITED,
		block = { SettingsRequestCollector(this@SettingsUseCaseImpl).collect(channel) }
	)

	/**
	 * Returns once the request is queued, before the collector has handled it.
	 */
	override suspend fun execute(request: SettingsUseCase.Request) {
		requests.send(request)
	}

}
