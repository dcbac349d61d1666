// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_about_content
// (kotlinx.android.synthetic.main.activity_about_content.*): each view id of the layout read by the code becomes an
// Activity property of the view type the layout declares, found by its id.
package kotlinx.android.synthetic.main.activity_about_content

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.ixlano.myzno.R

/**
 * Found anew on every read in this stub, while the plugin's properties keep each found view in a
 * per-Activity cache.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_about_content_header: TextView get() = findViewById(R.id.tv_about_content_header)
val Activity.tv_about_content_text: TextView get() = findViewById(R.id.tv_about_content_text)
val Activity.tv_about_content_header2: TextView get() = findViewById(R.id.tv_about_content_header2)
val Activity.tv_about_content_text2: TextView get() = findViewById(R.id.tv_about_content_text2)
val Activity.tv_about_content_header3: TextView get() = findViewById(R.id.tv_about_content_header3)
val Activity.tv_about_content_text3: TextView get() = findViewById(R.id.tv_about_content_text3)
