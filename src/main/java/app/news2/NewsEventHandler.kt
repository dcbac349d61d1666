/*
 * Applies one presenter event to the news screen each time it runs. Progress events drive the
 * pull-to-refresh spinner. Errors become a message chosen by exception type. A news list fills the
 * adapter and toggles the empty-list label. After that, the list event is acknowledged back to the
 * presenter.
 */
package app.news2

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import app.common.Utils
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.news.NewsView
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.ui.activity.news.NewsActivity
import timber.log.Timber

class NewsEventHandler(
    private val activity: NewsActivity,
    private val event: BaseView.BaseToEvent
) : Runnable {

    override fun run() {
        Timber.d("[${Utils.describeObject(activity)}] toEvent: $event")
        // An event of any type not listed here is logged and then ignored.
        when (event) {
            is BaseView.BaseToEvent.OnProgress -> {
                with(activity.findViewById<SwipeRefreshLayout>(R.id.str_news)) {
                    // The spinner follows the presenter's work flag, so it also stops after a
                    // refresh that fails.
                    isRefreshing = event.isWorkInProgress
                }
            }
            is BaseView.BaseToEvent.OnError -> {
                // Only the two RequestException kinds get their own text; any other error gets the
                // generic unknown message.
                when (event.error) {
                    is RequestException.LogicalException -> {
                        activity.showError(messageId = R.string.news_error_logical)
                    }
                    is RequestException.NetworkException -> {
                        activity.showError(messageId = R.string.news_error_network)
                    }
                    else -> {
                        activity.showError(messageId = R.string.global_net_error_unknown)
                    }
                }
            }
            is NewsView.ToEvent.NewsList -> {
                with(activity.findViewById<TextView>(R.id.tv_news_no)) {
                    // The "no news" label is shown only for an empty list.
                    visibility = if (event.newsList.isNotEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                with(activity.newsAdapter) {
                    setItems(event.newsList)
                }
                // The read mark is sent after the list has been bound. This batch is therefore
                // drawn with its isNew flags as they arrived.
                activity.presenter.onEvent(NewsView.FromEvent.MarkNewsRead)
            }
        }
    }
}
