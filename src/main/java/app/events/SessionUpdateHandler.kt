/*
 * Forwards a session change event to one subscriber. If the subscriber is a session subscription
 * whose channel still accepts sends, it gets a notification with the event's certificate year and
 * session list.
 */
package app.events

import com.ixlano.myzno.data.events.EventManager.ChangeEvent
import com.ixlano.myzno.data.events.EventManager.Notification
import com.ixlano.myzno.data.events.EventManager.Subscription
import com.ixlano.myzno.domain.events.BaseEventManager.BaseChangeEvent
import com.ixlano.myzno.domain.events.BaseEventManager.BaseSubscription

class SessionUpdateHandler(val event: BaseChangeEvent) {
    suspend operator fun invoke(subscription: BaseSubscription) {
        // Any other subscription type matches no branch and is left alone.
        when(subscription){
            is Subscription.OnSessionUpdate -> {
                if(!subscription.channel.isClosedForSend)
                    // The event must be a session change, or this cast throws.
                    subscription.channel.trySend(Notification.OnSessionUpdate((event as ChangeEvent.OnSessionUpdate)
                            .certificateYear,event.sessionList))
            }
        }
    }
}
