/*
 * Implements NewsRepository by passing each call straight through: reads, saves and the view date
 * go to local storage, and fetches go to the remote service. It adds no caching or merging, so
 * callers decide when fetched news is saved.
 */
package app.news.repository

import app.domain.repository.NewsRepository
import app.news.repository.local.NewsLocalStorage
import app.news.repository.remote.NewsRemoteService
import com.ixlano.myzno.domain.model.News

class NewsRepositoryImpl(
        private val newsLocalService: NewsLocalStorage,
        private val newsApiService: NewsRemoteService
) : NewsRepository {

    override suspend fun getLocalNews(): Pair<String?, List<News>> = newsLocalService.getNews()

    override suspend fun fetchRemoteNews(): List<News> = newsApiService.requestNews()

    override suspend fun saveNews(list: List<News>) = newsLocalService.setNewsList(list)

    override suspend fun setViewDate(date: String) = newsLocalService.setNewsListViewDate(date)
}
