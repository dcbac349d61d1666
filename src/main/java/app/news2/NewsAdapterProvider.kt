/*
 * Builds a NewsAdapter whose clicks open the tapped item's url and title in the news web view,
 * with stable ids turned on.
 */
package app.news2

import com.ixlano.myzno.ui.activity.news.NewsActivity
import com.ixlano.myzno.ui.activity.news.NewsWebViewActivity

class NewsAdapterProvider(private val activity: NewsActivity) : () -> NewsAdapter {
    override fun invoke(): NewsAdapter {
        val newsAdapter = NewsAdapter { item ->
            activity.startActivity(NewsWebViewActivity.newIntent(activity, item.url, item.title))
        }
        // Makes getItemId's item ids the row identities.
        newsAdapter.setHasStableIds(true)
        return newsAdapter
    }
}
