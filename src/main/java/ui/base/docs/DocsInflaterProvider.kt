/*
 * Supplies a LayoutInflater built from the given DocsActivity each time it is invoked.
 */
package ui.base.docs

import android.view.LayoutInflater
import com.ixlano.myzno.ui.activity.docs.DocsActivity

class DocsInflaterProvider(val activity: DocsActivity) : () -> LayoutInflater {

  override fun invoke() = LayoutInflater.from(activity)
}
