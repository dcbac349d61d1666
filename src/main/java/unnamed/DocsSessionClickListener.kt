/*
 * Click listener that sends a session-document event to the docs presenter. Kind 0 requests a
 * re-download and kind 1 a download. Both pass the certificate year, the file's canonical path and
 * the session, while other kinds do nothing.
 */
package unnamed

import android.view.View
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.ui.activity.docs.DocsActivity

class DocsSessionClickListener(private val kind:Int,private val activity:DocsActivity,private val sessionView:DocsView.SessionView) : View.OnClickListener {
    override fun onClick(v:View) {
        when(kind) {
            0-> {
                // fullFileName must be non-null here, or the click throws.
                DocsActivity.presenterOf(activity).onEvent(DocsView.FromEvent.ReDownloadSessionDocument((activity.application as MyZNOApp).certificateYear,sessionView.fullFileName!!.canonicalPath,sessionView.session))
            }

            1-> {
                DocsActivity.presenterOf(activity).onEvent(DocsView.FromEvent.DownloadSessionDocument((activity.application as MyZNOApp).certificateYear,sessionView.fullFileName!!.canonicalPath,sessionView.session))
            }

        }
    }
}
