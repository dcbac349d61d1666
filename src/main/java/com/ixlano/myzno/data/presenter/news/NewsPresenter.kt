/*
 * Drives the news screen with two actors set up in init. One, added with register, starts a
 * FetchNewsCoroutine fetch for each element it receives. The other, added as the collector, maps
 * view events to work: GetNews fetches, UpdateNews refreshes behind the isLoading flag, and
 * MarkNewsRead records the view date. buildItems turns domain News into view rows.
 */
package com.ixlano.myzno.data.presenter.news

import app.common.Utils
import app.news.FetchNewsCoroutine
import app.news.NewsEventCollector
import app.news.setViewDateSuspend
import app.news.updateNewsSuspend
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.model.News
import com.ixlano.myzno.domain.usecase.NewsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class NewsPresenter(
    viewModelScope: CoroutineScope,
    val newsUseCase: NewsUseCase,
    manager: EventManager
) :
    BasePresenter<NewsView>(viewModelScope, manager) {

    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    // Guards against overlapping news updates
    private val isLoading = AtomicBoolean(false)

    // Set once the first news update has been asked for (app.news.setViewDateSuspend)
    val newsUpdateRequested = AtomicBoolean(false)

    init {
        // Shown dates use the Kiev time zone whatever the device zone is; the default locale
        // affects only the formatting.
        dateFormat.timeZone = Utils.kievTimeZone
        // The unlimited channel means senders never suspend. The element itself is ignored, so
        // three queued elements start three separate fetches.
        register(actor<Any>(coroutineContext, Channel.UNLIMITED) {
            for (update in channel) {
                launchTask(false) {
                    FetchNewsCoroutine(NewsEventCollector(this@NewsPresenter))()
                }
            }
        })
        register(EventManager.Subscription.OnNewsUpdate(notificationChannel()))
        registerCollector(actor<BaseView.BaseFromEvent>(coroutineContext, Channel.UNLIMITED) {
            for (event in channel) {
                when (event) {
                    NewsView.FromEvent.GetNews -> launchTask(true) {
                        FetchNewsCoroutine(NewsEventCollector(this@NewsPresenter))()
                    }
                    // compareAndSet lets one update run at a time: an UpdateNews that arrives
                    // while another is in flight finds true and is dropped, not queued.
                    NewsView.FromEvent.UpdateNews -> if (isLoading.compareAndSet(false, true)) {
                        launchTask(true) {
                            try {
                                NewsEventCollector(this@NewsPresenter).updateNewsSuspend()
                            } finally {
                                isLoading.set(false)
                            }
                            null
                        }
                    }
                    NewsView.FromEvent.MarkNewsRead -> launchTask(false) {
                        // Marks the news read, then asks once for the news from the server.
                        NewsEventCollector(this@NewsPresenter).setViewDateSuspend()
                        null
                    }
                }
            }
        })
    }

    @Synchronized
    fun buildItems(viewISODate: String, list: List<News>): List<NewsView.NewsItem> {
        // viewISODate holds the last-read date as an ISO string. Only news strictly after it is
        // marked new; an equal date is not.
        val date = Utils.parseIsoDate(viewISODate)
        // Sorts on the raw date string, descending, before any parsing; the parsed dates feed only
        // the display text and the new flag.
        return list.sortedWith(compareByDescending { it.date })
            .asSequence()
            .map { news ->
                NewsView.NewsItem(
                    news.id,
                    news.url,
                    news.title,
                    news.content,
                    dateFormat.format(Utils.parseIsoDate(news.date)),
                    Utils.parseIsoDate(news.date).after(date)
                )
            }
            .toList()
    }
}
