/*
 * Runnable that applies one presenter event to a DocsActivity: it toggles the progress bar, maps
 * errors to a forced logout or an error banner, binds the session cards, hands the document list
 * to showExams, and opens PdfActivity when a download finishes. Each event type is tested in turn,
 * and only the first matching branch runs. Unmatched events are only logged.
 */
package ui.base.docs

import android.view.View
import android.widget.LinearLayout
import app.common.Utils
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.ui.activity.docs.DocsActivity
import com.ixlano.myzno.ui.activity.docs.PdfActivity
import com.ixlano.myzno.ui.components.ContentLoadingProgressBar
import timber.log.Timber

class DocsEventHandler(
    val activity: DocsActivity,
    val event: BaseView.BaseToEvent)
  : Runnable {

  override fun run() {

    Timber.d("[${Utils.describeObject(activity)}] toEvent: $event")

    if (event is BaseView.BaseToEvent.OnProgress) {

      if (event.isWorkInProgress) {

        activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).show()
      } else {

        activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).hide()
      }
    } else if (event is BaseView.BaseToEvent.OnError) {

      // Forced logout is checked first: the certificate year is reset before
      // DocsActivity.onForceLogOut runs. Network failures get a dedicated message, and everything
      // else gets the generic one.
      if (event.error is DocsView.ForceLogOutException) {

        (activity.application as MyZNOApp).resetCertificateYear()

        DocsActivity.onForceLogOut(activity)

      } else if (event.error is RequestException.NetworkException) {

        activity.showError(messageId = R.string.doc_error_internet_required)

      } else {

        activity.showError(messageId = R.string.global_error_unknown)
      }
    } else if (event is DocsView.ToEvent.SetSessions) {

      // Both session layouts are hidden before binding, so a layout whose session is missing from
      // the list stays hidden unless bindSessionOf is reached for it.
      activity.findViewById<LinearLayout>(R.id.ll_docs_invite).visibility = View.GONE
      activity.findViewById<LinearLayout>(R.id.ll_docs_info).visibility = View.GONE

      for (exam in event.sessionsList) {

        // Session 0 binds into the info views and session 1 into the invite views; other values
        // are skipped. A repeated value rebinds the same views, so the last entry wins.
        when (exam.session) {

          0 -> {

            com.ixlano.myzno.ui.activity.docs.DocsActivity.bindSessionOf(
              activity,
              exam,
              activity.findViewById(R.id.ll_docs_info),
              activity.findViewById(R.id.iv_docs_info_image),
              activity.findViewById(R.id.tv_docs_info_text))
          }
          1 -> {

            com.ixlano.myzno.ui.activity.docs.DocsActivity.bindSessionOf(
              activity,
              exam,
              activity.findViewById(R.id.ll_docs_invite),
              activity.findViewById(R.id.iv_docs_invite_image),
              activity.findViewById(R.id.tv_docs_invite_text))
          }
        }
      }

    } else if (event is DocsView.ToEvent.SetDocs) {

      DocsActivity.showExams(activity, event.docsList)

    } else if (event is DocsView.ToEvent.DownloadComplete) {

      // The third argument is the inverse of successful, so a failed download passes true.
      activity.startActivity(PdfActivity.createIntent(activity, event.fullFileName, !event.successful))
    }
  }
}
