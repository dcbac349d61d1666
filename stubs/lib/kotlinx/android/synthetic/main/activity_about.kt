// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_about
// (kotlinx.android.synthetic.main.activity_about.*): each view id of the layout read by the code becomes an
// Activity property of the view type the layout declares, found by its id.
package kotlinx.android.synthetic.main.activity_about

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlano.myzno.R

/**
 * Found anew by findViewById on every read in this stub, while the plugin's properties cache each
 * found view per Activity.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_about_version: TextView get() = findViewById(R.id.tv_about_version)
val Activity.ll_about_developers_list: LinearLayout get() = findViewById(R.id.ll_about_developers_list)
val Activity.ll_about_terms_of_use: LinearLayout get() = findViewById(R.id.ll_about_terms_of_use)
val Activity.iv_about_ucoyao_logo: ImageView get() = findViewById(R.id.iv_about_ucoyao_logo)
val Activity.iv_about_ixlano_logo: ImageView get() = findViewById(R.id.iv_about_ixlano_logo)
val Activity.ll_about_privacy_policy: LinearLayout get() = findViewById(R.id.ll_about_privacy_policy)
