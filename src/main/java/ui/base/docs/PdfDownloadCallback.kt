package ui.base.docs

import com.ixlano.myzno.ui.activity.docs.PdfActivity
import com.github.barteksc.pdfviewer.listener.OnErrorListener

/**
 * Holds the PDF activity and file name for a download, and adds no members of its own.
 */
class PdfDownloadCallback(
    val activity: PdfActivity,
    val fileName: String
  )

  : OnErrorListener {

}
