/*
 * Keeps the news list and its last-viewed date in an EventStore, converting between domain News
 * and NewsLocal records. Every public method locks on the instance, so reads and writes of one
 * storage object never interleave. Saving a list keeps the stored view date and emits an update
 * event.
 */
package app.news.repository.local

import app.common.Utils
import app.prefs2.EventStore
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.repository.news.local.NewsLocal
import com.ixlano.myzno.domain.model.News
import timber.log.Timber

class NewsLocalStorage(private val openStorage: EventStore,
                       private val notificationManager: EventManager) {

    fun getNews(): Pair<String?, List<News>> {
        synchronized(this@NewsLocalStorage) {
            Timber.d("[${Utils.describeObject(this)}] requestNewsList")
            // The store is read twice, once for the date and once for the items. Both reads happen
            // under the lock, so writes through this instance can't land between them.
            return Pair(
                    openStorage.getNewsListLocal().viewISODate,
                    openStorage.getNewsListLocal().items.map { News(it.id, it.url, it.title, it.content, it.modified) }
            )
        }
    }

    fun setNewsList(newList: List<News>) {
        synchronized(this@NewsLocalStorage) {
            Timber.d("[${Utils.describeObject(this)}] setNewsList")
            // The old view date is carried over so that replacing the items does not reset what
            // was seen. It is also passed to the event so listeners can compare the new list
            // against it.
            val previousViewDate = openStorage.getNewsListLocal().viewISODate
            openStorage.setNewsListLocal(
                    NewsLocal.NewsList(
                            previousViewDate,
                            newList.map { NewsLocal.News(it.id, it.url, it.title, it.content, it.date) }
                    )
            )
            notificationManager.notifyEvent(EventManager.ChangeEvent.OnNewsUpdate(previousViewDate, newList))
        }
    }

    fun setNewsListViewDate(newISODate: String) {
        synchronized(this@NewsLocalStorage) {
            Timber.d("[${Utils.describeObject(this)}] setNewsListViewDate")
            val newsList = openStorage.getNewsListLocal().items
            // Only the date changes. The stored items are written back unchanged and no event is
            // sent.
            openStorage.setNewsListLocal(NewsLocal.NewsList(newISODate, newsList))
        }
    }

}

// the store is read and written through getter and setter calls
private fun EventStore.getNewsListLocal() = newsListLocal
private fun EventStore.setNewsListLocal(newsList: NewsLocal.NewsList) { newsListLocal = newsList }
