/*
 * Click listener that shows the docs-not-available message as a toast through
 * DocsActivity.showToast, whichever view was clicked.
 */
package ui.base.docs

import android.view.View
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.docs.DocsActivity

class DocsNotAvailableClickListener(val activity: DocsActivity) : View.OnClickListener {

  override fun onClick(v: View) {
    DocsActivity.showToast(activity, activity.getString(R.string.doc_error_not_available))
  }
}
