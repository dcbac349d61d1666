/*
 * Shows the documents screen for the app's certificate year: a list of sessions and, for each
 * exam, a header followed by rows for its documents, a result card and an answer sheet. Each time
 * the screen becomes visible, onStart sends requests to an injected presenter. The results come
 * back through handleEvent on the main thread. The companion's static wrappers let code outside
 * the class reach the private presenter, binding, list-building and toast members. Each row's icon
 * and click listener depend on whether the item is available and whether its file already exists
 * on disk.
 */
package com.ixlano.myzno.ui.activity.docs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import com.ixlano.myzno.data.presenter.docs.DocsView
import ui.base.BaseActivity
import com.ixlano.myzno.util.getVectorDrawable
import org.koin.android.ext.android.inject
import unnamed.DocsClickListener
import unnamed.DocsItemClickListener
import unnamed.DocsSessionClickListener
import ui.base.docs.DocsEventHandler
import ui.base.docs.DocsInflaterProvider
import ui.base.docs.DocsKnowClickListener
import ui.base.docs.DocsNotAvailableClickListener

class DocsActivity : BaseActivity(), DocsView {

    private val presenter: DocsPresenter by inject()
    /**
     * The inflater is created on first use from the DocsInflaterProvider initializer, which is
     * given this activity.
     */
    private val inflater: LayoutInflater by lazy(DocsInflaterProvider(this))

    /**
     * Each wrapper takes the activity as an explicit argument and forwards to a private member.
     */
    companion object {
        fun newIntent(context: Context): Intent = Intent(context, DocsActivity::class.java)
        fun presenterOf(activity: DocsActivity) = activity.presenter
        fun bindSessionOf(activity: DocsActivity, sessionView: DocsView.SessionView, itemLayout: LinearLayout,
                          itemImage: ImageView, itemText: TextView) =
                activity.bindSessionViews(sessionView, itemLayout, itemImage, itemText)
        @JvmStatic
        fun showToast(activity: DocsActivity, message: String) = activity.showToast(message)
        fun showExams(activity: DocsActivity, exams: List<DocsView.DocView>) = activity.showExams(exams)
        /** The certificate year is already reset: this leaves for the login screen. */
        fun onForceLogOut(activity: DocsActivity) {
            activity.redirectToLoginIfNeeded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docs)
        setSupportActionBar(findViewById<Toolbar>(R.id.docs_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (redirectToLoginIfNeeded()) return
        findViewById<TextView>(R.id.tv_docs_know).setOnClickListener(DocsKnowClickListener(this))
        // When the certificate year is not the current one, the know link, its icon and the
        // separator are all hidden.
        if (!(application as MyZNOApp).certificateYear.isCurrentYear) {
            findViewById<TextView>(R.id.tv_docs_know).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_docs_know).visibility = View.GONE
            findViewById<View>(R.id.v_docs_separator).visibility = View.GONE
        }
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        android.R.id.home -> {
            if (!super.onOptionsItemSelected(item)) {
                onBackPressed()
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        if (redirectToLoginIfNeeded()) return
    }

    override fun onStart() {
        super.onStart()
        // onStart runs whenever the screen becomes visible again, so sessions are requested anew
        // and icons can catch up with files that have appeared since.
        presenter.onEvent(DocsView.FromEvent.GetSessions((application as MyZNOApp).certificateYear))
        // Docs are only requested for the current year, which matches the know row being hidden in
        // other years.
        if ((application as MyZNOApp).certificateYear.isCurrentYear) {
            presenter.onEvent(DocsView.FromEvent.GetDocs((application as MyZNOApp).certificateYear))
        }
    }

    override fun handleEvent(event: BaseView.BaseToEvent) {
        runOnUiThread(DocsEventHandler(this, event))
    }

    /**
     * Shows a session row and chooses its listener. Unavailable sessions get the not-available
     * listener and keep their icon and default text colour. Available sessions get the docs text
     * colour, and the existence of fullFileName then decides the icon and listener. For example,
     * an available session whose file is missing gets the download icon and
     * DocsSessionClickListener with 1. exists() is checked only at bind time.
     */
    private fun bindSessionViews(
            sessionView: DocsView.SessionView,
            itemLayout: LinearLayout,
            itemImage: ImageView,
            itemText: TextView) {
        itemLayout.visibility = View.VISIBLE
        if (sessionView.isAvailable) {
            itemText.setTextColor(ContextCompat.getColor(this, R.color.colorDocsText))
        }
        if (!sessionView.isAvailable) {
            itemLayout.setOnClickListener(DocsNotAvailableClickListener(this))
        } else if (sessionView.fullFileName.exists()) {
            itemImage.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_ready))
            itemLayout.setOnClickListener(
                    DocsSessionClickListener(0, this, sessionView))
        } else {
            itemImage.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_download))
            itemLayout.setOnClickListener(
                    DocsSessionClickListener(1, this, sessionView))
        }
    }

    private fun showExams(exams: List<DocsView.DocView>) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.ll_docs_to_inflate).removeAllViews()
        // The info block is shown only when there is at least one exam.
        findViewById<View>(R.id.v_docs_info).visibility = if (exams.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Each exam adds one header, one row per useful doc, and two fixed rows. Two exams with
        // three docs each give 2 × (1 + 3 + 2) = 12 child views.
        exams.forEach { examView ->
            var view = inflater.inflate(R.layout.item_docs_exam_header,
                    findViewById<LinearLayout>(R.id.ll_docs_to_inflate), false)
            view.findViewById<TextView>(R.id.tv_docs_item_exam_title).text = examView.testName
            findViewById<LinearLayout>(R.id.ll_docs_to_inflate).addView(view)
            // Rows are inflated with the container as parent but not attached, so their layout
            // params are resolved while addView still fixes their order.
            examView.usefulDocList.forEach { doc ->
                view = inflater.inflate(R.layout.item_docs_exam_element,
                        findViewById<LinearLayout>(R.id.ll_docs_to_inflate), false)
                val text = view.findViewById<TextView>(R.id.tv_docs_item_text)
                text.text = doc.title
                val image = view.findViewById<ImageView>(R.id.iv_docs_item_image)
                val layout = view.findViewById<LinearLayout>(R.id.ll_docs_item_result)
                // Doc rows always get the available text colour. Only the file's existence changes
                // the icon and the listener argument, 0 or 1.
                text.setTextColor(ContextCompat.getColor(this, R.color.colorDocsText))
                if (doc.pdfFullFileName.exists()) {
                    image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_ready))
                    layout.setOnClickListener(DocsItemClickListener(0, doc, this))
                } else {
                    image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_download))
                    layout.setOnClickListener(DocsItemClickListener(1, doc, this))
                }
                findViewById<LinearLayout>(R.id.ll_docs_to_inflate).addView(view)
            }

            // The view, text, image and layout variables are reused for the result card row and
            // then the answer sheet row.
            view = inflater.inflate(R.layout.item_docs_exam_element,
                    findViewById<LinearLayout>(R.id.ll_docs_to_inflate), false)
            var text = view.findViewById<TextView>(R.id.tv_docs_item_text)
            text.setText(R.string.docs_item_res_card)

            var image = view.findViewById<ImageView>(R.id.iv_docs_item_image)
            var layout = view.findViewById<LinearLayout>(R.id.ll_docs_item_result)

            // An available result card gets listener argument 2 when its file exists and 3 when it
            // does not, with the matching ready or download icon.
            if (examView.isAvailableResCard) {
                text.setTextColor(ContextCompat.getColor(this, R.color.colorDocsText))
                if (examView.resCardFullFileName.exists()) {
                    image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_ready))
                    layout.setOnClickListener(
                            DocsItemClickListener(2, examView, this))
                } else {
                    image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_download))
                    layout.setOnClickListener(
                            DocsItemClickListener(3, examView, this))
                }
            } else {
                // An unavailable card shows the time icon, keeps the default text colour and gets
                // DocsClickListener with 0.
                image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_time))
                layout.setOnClickListener(DocsClickListener(0, this))
            }
            findViewById<LinearLayout>(R.id.ll_docs_to_inflate).addView(view)

            view = inflater.inflate(R.layout.item_docs_exam_element,
                    findViewById<LinearLayout>(R.id.ll_docs_to_inflate), false)
            text = view.findViewById(R.id.tv_docs_item_text)
            text.setText(R.string.docs_item_answers)

            image = view.findViewById(R.id.iv_docs_item_image)
            layout = view.findViewById(R.id.ll_docs_item_result)

            // The answer sheet row follows the same scheme: 4 when the file exists, 5 when it is
            // missing, and DocsClickListener with 1 when unavailable.
            if (examView.isAvailableAnswerSheet) {
                text.setTextColor(ContextCompat.getColor(this, R.color.colorDocsText))
                if (examView.answerSheetFullFileName.exists()) {
                    image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_ready))
                    layout.setOnClickListener(
                            DocsItemClickListener(4, examView, this))
                } else {
                    image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_download))
                    layout.setOnClickListener(
                            DocsItemClickListener(5, examView, this))
                }
            } else {
                image.setImageDrawable(getVectorDrawable(R.drawable.ic_docs_time))
                layout.setOnClickListener(DocsClickListener(1, this))
            }
            findViewById<LinearLayout>(R.id.ll_docs_to_inflate).addView(view)
        }
    }

    private fun showToast(message: String) {
        // The toast is built on the application context rather than the activity.
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
