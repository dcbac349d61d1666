// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_news_web_view
// (kotlinx.android.synthetic.main.activity_news_web_view.*): each view id of the layout read by the code becomes an
// Activity property of the view type the layout declares, found by its id.
package kotlinx.android.synthetic.main.activity_news_web_view

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import com.ixlano.myzno.R

/**
 * Found anew on each read here, unlike the plugin, which caches found views per Activity.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.wv_news_veb_view: WebView get() = findViewById(R.id.wv_news_veb_view)
