/*
 * Runs one actor coroutine that reads change events off an unbounded channel one at a time, logs
 * each, and turns it into a typed update handler. The actor is stored in the inherited
 * eventChannel, which is the entry point events go through. The private dispatch overloads pass
 * each handler's invoke function to the base dispatch.
 */
package app.events

import app.common.Logger
import app.common.Utils
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.domain.events.BaseEventManager
import com.ixlano.myzno.domain.events.BaseEventManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class AppEventManager(
    logger: Logger,
    eventManagerScope: CoroutineScope
): BaseEventManagerImpl(logger, eventManagerScope), EventManager {
    init {
        // Channel.UNLIMITED means sends never suspend on a full buffer, and the single consuming
        // loop keeps events in the order they were sent.
        eventChannel = actor<BaseEventManager.BaseChangeEvent>(defaultDispatcher, Channel.UNLIMITED) {

            for (event in channel) {
                timber.log.Timber.d("[${Utils.describeObject(this)}] changeEvent: $event")

                // An event whose type matches none of these branches is only logged and then
                // dropped.
                when (event) {
                    is EventManager.ChangeEvent.OnNewsUpdate -> dispatch(NewsUpdateHandler(event))
                    is EventManager.ChangeEvent.OnTestInfoUpdate -> dispatch(TestInfoUpdateHandler(event))
                    is EventManager.ChangeEvent.OnSessionUpdate -> dispatch(SessionUpdateHandler(event))
                }
            }
        }
    }

    // Each handler reaches every subscription through its invoke function.
    private suspend fun dispatch(handler: NewsUpdateHandler) = dispatch(handler::invoke)
    private suspend fun dispatch(handler: TestInfoUpdateHandler) = dispatch(handler::invoke)
    private suspend fun dispatch(handler: SessionUpdateHandler) = dispatch(handler::invoke)
}
