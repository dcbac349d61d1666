/*
 * Defines the messages between the news screen and NewsPresenter: FromEvent objects that the view
 * sends and the presenter's collector switches on, and ToEvent.NewsList, which carries NewsItem
 * rows.
 */
package com.ixlano.myzno.data.presenter.news

import android.support.annotation.Keep
import com.ixlano.myzno.data.presenter.BaseView

interface NewsView : BaseView {
    @Keep
    sealed class ToEvent : BaseView.BaseToEvent() {
        @Keep
        data class NewsList(val newsList: List<NewsItem>) : ToEvent()
    }

    @Keep
    sealed class FromEvent : BaseView.BaseFromEvent() {
        @Keep
        object GetNews : FromEvent()

        @Keep
        object UpdateNews : FromEvent()

        @Keep
        object MarkNewsRead : FromEvent()
    }

    /**
     * date holds display text and isNew holds a precomputed flag; buildItems fills both.
     */
    @Keep
    data class NewsItem(
        val id: Long,
        val url: String,
        val title: String,
        val content: String,
        val date: String,
        val isNew: Boolean
    )
}
