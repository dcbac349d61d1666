/*
 * Forwards a news change event to one subscriber. If the subscriber is a news subscription whose
 * channel still accepts sends, it gets a notification with the event's date and news list.
 */
package app.events

import com.ixlano.myzno.data.events.EventManager.ChangeEvent
import com.ixlano.myzno.data.events.EventManager.Notification
import com.ixlano.myzno.data.events.EventManager.Subscription
import com.ixlano.myzno.domain.events.BaseEventManager.BaseChangeEvent
import com.ixlano.myzno.domain.events.BaseEventManager.BaseSubscription

class NewsUpdateHandler(val event: BaseChangeEvent) {
    suspend operator fun invoke(subscription: BaseSubscription) {
        // Other subscription types fall through and get nothing.
        when (subscription) {
            is Subscription.OnNewsUpdate -> {
                if(!subscription.channel.isClosedForSend)
                    // The event must be a news change; any other event type makes this cast throw.
                    subscription.channel.trySend(Notification.OnNewsUpdate((event as ChangeEvent.OnNewsUpdate)
                            .viewISODate, event.newsList))
            }
        }
    }

}
