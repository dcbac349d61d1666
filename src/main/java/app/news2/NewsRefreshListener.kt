package app.news2

import android.support.v4.widget.SwipeRefreshLayout
import com.ixlano.myzno.data.presenter.news.NewsView
import com.ixlano.myzno.ui.activity.news.NewsActivity

/**
 * Receives swipe-to-refresh gestures from the SwipeRefreshLayout it is registered on.
 */
class NewsRefreshListener(
    private val activity: NewsActivity
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The presenter fetches the news again; its progress report stops the spinner.
        activity.presenter.onEvent(NewsView.FromEvent.UpdateNews)
    }
}
