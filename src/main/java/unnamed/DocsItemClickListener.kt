/*
 * Handles a tap on one row of the documents screen, where kind picks both the document and whether
 * to open it or fetch it. Opening starts PdfActivity on the local file. Fetching sends an event to
 * the activity's presenter, carrying the app's certificate year and the target path. item is cast
 * only when clicked, so a mismatched item surfaces as a ClassCastException at click time rather
 * than at construction.
 */
package unnamed

import android.view.View
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.ui.activity.docs.DocsActivity
import com.ixlano.myzno.ui.activity.docs.PdfActivity

/**
 * Even kinds open a local PDF and odd kinds download it: 0/1 useful document, 2/3 result card, 4/5
 * answer sheet. item must be a UsefulDoc for kinds 0–1 and a DocView for kinds 2–5. Other kinds do
 * nothing.
 */
class DocsItemClickListener(private val kind:Int,private val item:Any,private val activity:DocsActivity) : View.OnClickListener {
    override fun onClick(v:View) {
        when(kind) {
            0-> {
                // The local file is passed as its canonical path, and the !! throws if no file
                // name has been set for the document.
                activity.startActivity(PdfActivity.createIntent(activity,(item as DocsView.UsefulDoc).pdfFullFileName!!.canonicalPath))
            }

            1-> {
                // The download event carries the local path as the destination and the document's
                // link as the source.
                DocsActivity.presenterOf(activity).onEvent(DocsView.FromEvent.DownloadUsefulDocument((activity.application as MyZNOApp).certificateYear,(item as DocsView.UsefulDoc).pdfFullFileName!!.canonicalPath,item.link))
            }

            2-> {
                // Opening needs only the result card's local path, while kind 3 also sends the
                // exam's identifiers.
                activity.startActivity(PdfActivity.createIntent(activity,(item as DocsView.DocView).resCardFullFileName!!.canonicalPath))
            }

            3-> {
                // The type string selects which exam file is fetched. sTID and testID identify the
                // exam.
                DocsActivity.presenterOf(activity).onEvent(DocsView.FromEvent.DownloadExamDocument((activity.application as MyZNOApp).certificateYear,"DOC_TYPE_RES_CARD",(item as DocsView.DocView).resCardFullFileName!!.canonicalPath,item.STID,item.testID))
            }

            4-> {
                activity.startActivity(PdfActivity.createIntent(activity,(item as DocsView.DocView).answerSheetFullFileName!!.canonicalPath))
            }

            5-> {
                // The same as kind 3, but with the answer-sheet type string and that sheet's local
                // path.
                DocsActivity.presenterOf(activity).onEvent(DocsView.FromEvent.DownloadExamDocument((activity.application as MyZNOApp).certificateYear,"DOC_TYPE_ANSWER_SHEET",(item as DocsView.DocView).answerSheetFullFileName!!.canonicalPath,item.STID,item.testID))
            }

        }
    }
}
