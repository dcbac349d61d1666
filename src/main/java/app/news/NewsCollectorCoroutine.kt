/*
 * Runs as an actor body: each OnNewsUpdate received becomes a NewsUpdateCoroutine task on the
 * presenter, other notifications are dropped, and the channel is cancelled when the loop ends.
 */
package app.news

import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.news.NewsPresenter
import kotlinx.coroutines.channels.ActorScope

class NewsCollectorCoroutine (val presenter: NewsPresenter) : suspend (ActorScope<EventManager.Notification>)->Unit {

    override suspend fun invoke(channel: ActorScope<EventManager.Notification>) {
        // The channel is cancelled once consumed, with the failure as cause if one occurred
        try {
            // Loops until the channel is closed; passing this lets each task reach the presenter.
            for (notif in channel) when (notif){
                is EventManager.Notification.OnNewsUpdate -> presenter.launchTask(false, NewsUpdateCoroutine(notif, this))
                else -> {}
            }
        } catch (e: Throwable) {
            channel.cancel(kotlinx.coroutines.CancellationException(e.message, e))
            throw e
        }
        channel.cancel(null)
    }

}
