/*
 * Turns one news-update notification into a news-list event, using the presenter of the collector
 * that created it.
 */
package app.news

import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.news.NewsPresenter
import com.ixlano.myzno.data.presenter.news.NewsView

class NewsUpdateCoroutine (private val notification: EventManager.Notification,
                           private val parent:NewsCollectorCoroutine) : suspend ()->NewsView.ToEvent.NewsList {

    override suspend fun invoke(): NewsView.ToEvent.NewsList {
        // Any other notification type throws ClassCastException; the collector creates these only
        // for OnNewsUpdate.
        val update = notification as EventManager.Notification.OnNewsUpdate
        return NewsView.ToEvent.NewsList(parent.presenter.buildItems(update.viewISODate, update.newsList))
    }

}
