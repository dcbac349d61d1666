// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_news
// (kotlinx.android.synthetic.main.activity_news.*): each view id of the layout read by the code becomes an
// Activity property of the view type the layout declares, found by its id.
package kotlinx.android.synthetic.main.activity_news

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.ixlano.myzno.R

/**
 * Found anew on each read here, unlike the plugin, which caches found views per Activity.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.rv_news: RecyclerView get() = findViewById(R.id.rv_news)
val Activity.str_news: SwipeRefreshLayout get() = findViewById(R.id.str_news)
