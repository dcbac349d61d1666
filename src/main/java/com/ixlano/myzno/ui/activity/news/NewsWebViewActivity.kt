/*
 * Displays one web page in a WebView, with an up button in the toolbar. The URL and toolbar title
 * travel as Intent extras written by newIntent and read in onCreate. If either extra is absent it
 * is skipped: the title stays at its default, or no page is loaded.
 */
package com.ixlano.myzno.ui.activity.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.support.v7.app.AppCompatActivity
import com.ixlano.myzno.R
import kotlinx.android.synthetic.main.activity_news_web_view.*

class NewsWebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * These extra keys must match the strings read back in onCreate.
         */
        fun newIntent(context : Context, url : String, title: String) = Intent(context, NewsWebViewActivity::class.java)
                .putExtra("INTENT_URL", url)
                .putExtra("INTENT_NEWS_TITLE", title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_web_view)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            // The title is applied only when both the action bar and the extra exist.
            intent.getStringExtra("INTENT_NEWS_TITLE")?.let { title ->
                it.setTitle(title)
            }
        }

        // JavaScript is enabled before loadUrl so the first page load already runs with it on.
        wv_news_veb_view.settings.javaScriptEnabled = true

        intent.getStringExtra("INTENT_URL")?.let {
            wv_news_veb_view.loadUrl(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // As in the news list, Up defers to super first and falls back to onBackPressed,
                // always consuming the click.
                if (!super.onOptionsItemSelected(item)) {
                    onBackPressed()
                }
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
