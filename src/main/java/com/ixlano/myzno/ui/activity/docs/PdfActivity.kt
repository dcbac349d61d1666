/*
 * Shows a local PDF file, whose path arrives as an intent extra, in an embedded viewer, and can
 * hand the same file to an external PDF app through a FileProvider URI. onCreate turns the path
 * into fullFileName and shows a not-found error when the path is blank or the file is missing;
 * otherwise it loads the file into the viewer. openPdfFile later reads that field, so it depends
 * on onCreate having set it. An optional extra shows an offline warning dialog, and the login
 * check runs in both onCreate and onResume.
 */
package com.ixlano.myzno.ui.activity.docs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import ui.base.BaseActivity
import ui.base.docs.PdfLoadErrorListener
import com.ixlano.myzno.ui.components.BaseDialogCompat
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.ixlano.myzno.BuildConfig
import com.ixlano.myzno.R
import timber.log.Timber
import java.io.File

class PdfActivity : BaseActivity() {

    /**
     * Assigned in onCreate only for a non-blank path, even when the file then turns out to be
     * missing; openPdfFile checks isInitialized before using it.
     */
    lateinit var fullFileName: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pdf)
        setSupportActionBar(findViewById<Toolbar>(R.id.pdf_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // When this reports true, the rest of setup is skipped: no file is loaded and no offline
        // dialog appears.
        if (redirectToLoginIfNeeded()) return

        val llError = findViewById<LinearLayout>(R.id.ll_pdf_error)
        llError.visibility = View.GONE
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        pdfView.visibility = View.VISIBLE

        // A null intent or an absent extra becomes an empty string, which the blank check below
        // rejects.
        val fileName = intent?.getStringExtra(INTENT_FILE_NAME).orEmpty()

        if (fileName.isBlank()) {
            val fileNameError = IllegalArgumentException("PDF INTENT_FILE_NAME is blank: $fileName")
            Timber.e(fileNameError)
            showError(message = getString(R.string.pdf_view_dialog_error_file_not_found))
        } else {
            fullFileName = File(fileName)
            if (!fullFileName.exists()) {
                val fileNotFound = IllegalStateException("PDF not found: $fileName")
                Timber.e(fileNotFound)
                showError(message = getString(R.string.pdf_view_dialog_error_file_not_found))
            } else {
                // Load failures inside the viewer go to PdfLoadErrorListener along with the
                // original path string.
                pdfView.fromFile(fullFileName)
                        .enableSwipe(true)
                        .enableDoubletap(true)
                        .enableAnnotationRendering(true)
                        .onError(PdfLoadErrorListener(this, fileName))
                        .scrollHandle(DefaultScrollHandle(this))
                        .load()
            }
        }

        // False when either the intent or the extra is absent.
        val isOfflineMessage = intent?.getBooleanExtra(INTENT_OFFLINE_MESSAGE, false) ?: false
        if(isOfflineMessage) {
            BaseDialogCompat.newInstance(
                    DIALOG_OFFLINE_TAG,
                    message = getString(R.string.pdf_view_dialog_offline_warring),
                    positiveButtonText = getString(android.R.string.ok),
                    isCancelable = false
            ).show(supportFragmentManager, DIALOG_OFFLINE_TAG)
            // Clear the flag so the warning is not shown again for this intent
            intent?.removeExtra(INTENT_OFFLINE_MESSAGE)
            setIntent(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pdf_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {

            android.R.id.home -> {
                // The up arrow falls back to onBackPressed when the base class does not consume
                // the home item.
                if (!super.onOptionsItemSelected(item)) onBackPressed()
                true
            }

            R.id.pdf_menu_open -> {
                openPdfFile()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, so returning to this screen repeats the check; the Boolean
        // result is not used here.
        redirectToLoginIfNeeded()
    }

    fun openPdfFile() {
        // Without a file name there is nothing to open: the not-found error shows again.
        if (!::fullFileName.isInitialized) return showError(message = getString(R.string.pdf_view_dialog_error_file_not_found))
        try {
            // NO_HISTORY keeps the external viewer off the back stack once the user leaves it, and
            // the read grant lets that app open the content URI.
            val intent = Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority is the application id plus ".provider", so it must match a provider
            // declared by this app whose paths cover fullFileName.
            val uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", fullFileName)

            startActivity(intent.setDataAndType(uri, "application/pdf"))
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app handles ACTION_VIEW for "application/pdf".
            showError(message = getString(R.string.pdf_view_dialog_error_no_pdf_viewer))
        }
    }

    companion object {
        private const val INTENT_FILE_NAME = "INTENT_FILE_NAME"
        private const val INTENT_OFFLINE_MESSAGE = "INTENT_OFFLINE_MESSAGE"
        private const val DIALOG_OFFLINE_TAG = "DIALOG_OFFLINE_TAG"

        /**
         * Exposes the activity's fields to Java callers as static calls on PdfActivity.
         */
        @JvmStatic
        fun getFullFileName(activity: PdfActivity) = activity.fullFileName

        @JvmStatic
        fun openPdfFile(activity: PdfActivity) = activity.openPdfFile()

        /**
         * For example, createIntent(ctx, "/data/doc.pdf") stores that path and sets the offline
         * flag to false, so no warning dialog appears.
         */
        fun createIntent(context: Context, fullFileName: String, showOfflineMessage: Boolean = false): Intent =
                Intent(context, PdfActivity::class.java)
                        .putExtra(INTENT_FILE_NAME, fullFileName)
                        .putExtra(INTENT_OFFLINE_MESSAGE, showOfflineMessage)
    }
}
