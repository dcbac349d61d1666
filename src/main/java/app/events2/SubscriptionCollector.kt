/*
 * Asks the event manager, through its channel, for its current subscription tasks, then passes
 * each task's subscription to the handler in list order.
 */
package app.events2

import com.ixlano.myzno.domain.events.BaseEventManager
import com.ixlano.myzno.domain.events.BaseEventManagerImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class SubscriptionCollector(
    private val scope: CoroutineScope,
    private val eventManager: BaseEventManagerImpl,
    private val handler: suspend (BaseEventManager.BaseSubscription) -> Unit
) {

    suspend fun collect() {

        val deferredResponse = CompletableDeferred<List<BaseEventManager.SubscriptionTask>>()

        // trySend does not suspend; if the request is not accepted or never answered, the deferred
        // stays incomplete and the await below suspends until cancelled.
        eventManager.channel.trySend(
            BaseEventManagerImpl.GetSubscriptions(deferredResponse)
        )

        deferredResponse.await()
            .forEach {
                handler(it.baseSubscription)
            }
    }

}
