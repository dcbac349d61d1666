package ui.base.docs

import com.ixlano.myzno.ui.activity.docs.PdfActivity
import e.c.a.a.a.b_2

/**
 * Holds the PDF activity and file name for a download, and adds no members of its own.
 */
class PdfDownloadCallback(
    val activity: PdfActivity,
    val fileName: String
  )

  : b_2 {

}
