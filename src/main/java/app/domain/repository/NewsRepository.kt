/*
 * All calls suspend. Fetching remote news and saving a list are separate calls, so callers choose
 * whether and when a fetched list is stored.
 */
package app.domain.repository

import com.ixlano.myzno.domain.model.News

/**
 * News kept on the device and fetched from the news server.
 */
interface NewsRepository {

    /**
     * First is the stored view date as an ISO string, null if none is set; second is the cached
     * list.
     */
    suspend fun getLocalNews(): Pair<String?, List<News>>

    suspend fun fetchRemoteNews(): List<News>

    suspend fun saveNews(list: List<News>)

    suspend fun setViewDate(date: String)
}
