/*
 * Reacts to a failed PDF load from the barteksc viewer by logging the throwable with the file name
 * and swapping the activity's PDF view for its error panel. Both views are looked up by id on
 * every call, so the activity's layout must contain pdfView and ll_pdf_error.
 */
package ui.base.docs

import com.ixlano.myzno.ui.activity.docs.PdfActivity
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import android.view.View
import android.widget.LinearLayout
import com.github.barteksc.pdfviewer.PDFView
import com.ixlano.myzno.R
import timber.log.Timber

/**
 * Holds the PDF activity and file name for a download, and adds no members of its own.
 */
class PdfLoadErrorListener(
    @JvmField
    val activity: PdfActivity,
    val fileName: String
  )

  : OnErrorListener {

  /**
   * The file could not be rendered: the viewer is hidden and the error panel shown instead.
   */
  override fun onError(t: Throwable) {
    Timber.e(t, "PDF load error: $fileName")
    // GONE rather than INVISIBLE frees the viewer's space for the error panel.
    activity.findViewById<PDFView>(R.id.pdfView).visibility = View.GONE
    activity.findViewById<LinearLayout>(R.id.ll_pdf_error).visibility = View.VISIBLE
  }
}
