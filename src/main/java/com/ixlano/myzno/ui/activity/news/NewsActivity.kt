/*
 * Shows news items in a RecyclerView with pull-to-refresh, driven by a NewsPresenter from Koin.
 * The presenter is attached in onCreate and detached in onDestroy. Each onStart sends it a GetNews
 * event, so news is requested every time the screen becomes visible. Replies come back through
 * handleEvent and are applied by a NewsEventHandler on the UI thread. Swipe gestures go to a
 * NewsRefreshListener that is given this activity.
 */
package com.ixlano.myzno.ui.activity.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import ui.base.BaseActivity
import app.news2.NewsAdapter
import app.news2.NewsAdapterProvider
import app.news2.NewsEventHandler
import app.news2.NewsRefreshListener
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.news.NewsPresenter
import com.ixlano.myzno.data.presenter.news.NewsView
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.emptyParameterDefinition
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity(), NewsView {

    val presenter: NewsPresenter by viewModelByClass(NewsPresenter::class, null, null, null, emptyParameterDefinition())
    val newsAdapter: NewsAdapter by lazy { NewsAdapterProvider(this)() }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, NewsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rv_news.apply {
            // This declares that the RecyclerView's own size does not depend on adapter contents,
            // which lets it skip a relayout when items change.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@NewsActivity,
                    LinearLayoutManager.VERTICAL, false)
            adapter = newsAdapter
        }
        // Tints the refresh spinner with the app's accent color.
        str_news.setColorSchemeResources(R.color.colorAccent)
        str_news.setOnRefreshListener(NewsRefreshListener(this))
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // Up is handled by super when it can; otherwise it falls back to onBackPressed.
                // Either way it returns true.
                if (!super.onOptionsItemSelected(item)) {
                    onBackPressed()
                }
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, not only the first, so returning from another screen fetches again.
        presenter.onEvent(NewsView.FromEvent.GetNews)
    }

    override fun handleEvent(event: BaseView.BaseToEvent) = runOnUiThread(NewsEventHandler(this, event))
}
