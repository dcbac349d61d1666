/*
 * Hands the use case a deferred to complete with a date and news list, suspends until it is
 * completed, then has the presenter build a news-list event from both.
 */
package app.news

import com.ixlano.myzno.data.presenter.news.NewsPresenter
import com.ixlano.myzno.data.presenter.news.NewsView
import com.ixlano.myzno.domain.model.News
import com.ixlano.myzno.domain.usecase.NewsUseCase
import kotlinx.coroutines.CompletableDeferred

class FetchNewsCoroutine (private val owner: NewsEventCollector) :
    suspend ()->NewsView.ToEvent.NewsList {

    override suspend fun invoke(): NewsView.ToEvent.NewsList {
        val deferred = CompletableDeferred<Pair<String?, List<News>>>()
        owner.presenter.newsUseCase.handleRequest(NewsUseCase.Request.GetNews(deferred))
        val res = deferred.await()
        // A null date throws NullPointerException here.
        return NewsView.ToEvent.NewsList(owner.presenter.buildItems(res.first!!, res.second))
    }
}
