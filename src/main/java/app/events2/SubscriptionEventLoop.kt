package app.events2

import com.ixlano.myzno.domain.events.BaseEventManager
import com.ixlano.myzno.domain.events.BaseEventManagerImpl
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach

class SubscriptionEventLoop(private val eventManager: BaseEventManagerImpl) {
    suspend operator fun ActorScope<BaseEventManager.BaseSubscriptionEvent>.invoke() {
        // Only this actor coroutine touches the list, one event at a time, so it needs no locking.
        // Readers get a copy through toList, so later changes never reach them.
        val subscriptions = arrayListOf<BaseEventManager.SubscriptionTask>()

        // Consumes the actor's channel; it is cancelled when the loop ends or fails
        consumeEach { event ->
            try {
                // Subscribe does not check for duplicates, so the same task sent twice is stored
                // twice.
                if (event is BaseEventManager.BaseSubscriptionEvent.Subscribe) {
                    // Subscribe event received, add to subscription list
                    subscriptions += event.subscriptionTask
                } else if (event is BaseEventManager.BaseSubscriptionEvent.UnSubscribe) {
                    // Unsubscribe event received
                    val iterator = subscriptions.iterator()
                    // Removes every match, not only the first. Types are compared by canonical
                    // name, which is null for anonymous and local classes, so such subscriptions
                    // all match one another.
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // Remove subscription with the same event class and owner
                        if (next.baseSubscription::class.java.canonicalName == event.subscriptionTask.baseSubscription::class.java.canonicalName) {
                            if (next.owner == event.subscriptionTask.owner) {
                                // Removing through the iterator avoids
                                // ConcurrentModificationException during the loop.
                                iterator.remove()
                            }
                        }
                    }
                } else if (event is BaseEventManager.BaseSubscriptionEvent.UnSubscribeAll) {
                    // UnsubscribeAll event received
                    val iterator = subscriptions.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // Remove all subscriptions belonging to a specific owner
                        if (next.owner == event.subscriptionTask.owner) {
                            iterator.remove()
                        }
                    }
                } else if (event is BaseEventManagerImpl.GetSubscriptions) {
                    // Get subscriptions event received, return current subscriptions
                    event.response.complete(subscriptions.toList())
                }
            } catch (e: Throwable) {
                // Log the failure and keep processing events
                eventManager.logger.info("BaseEventManagerImpl: $e")
            }
        }
    }
}
