/*
 * Click listener that opens DocsKnowActivity from the given DocsActivity, ignoring which view was
 * clicked.
 */
package ui.base.docs

import android.view.View
import com.ixlano.myzno.ui.activity.docs.DocsActivity

class DocsKnowClickListener(val activity: DocsActivity) : View.OnClickListener {

  override fun onClick(v: View) {
    activity.startActivity(com.ixlano.myzno.ui.activity.docs.DocsKnowActivity.createIntent(activity))
  }
}
