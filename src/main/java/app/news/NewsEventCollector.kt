package app.news

import com.ixlano.myzno.data.presenter.news.NewsPresenter

/**
 * Holds the news presenter for the news tasks in this package (FetchNewsCoroutine,
 * updateNewsSuspend, setViewDateSuspend), which reach the use case through it.
 */
class NewsEventCollector(val presenter: NewsPresenter)
