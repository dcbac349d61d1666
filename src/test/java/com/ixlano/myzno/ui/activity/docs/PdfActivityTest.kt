/*
 * Exercises PdfActivity under Robolectric against a PDF written into the app's files directory for
 * the participant's year and certificate. Each test builds the activity from
 * PdfActivity.createIntent and then checks which of the viewer and the error panel is visible, the
 * file name the viewer holds, any dialog texts, and the intent that the open menu item starts. The
 * setup must run before each test: it stores the certificate year, writes the file and empties the
 * file provider's cache so that the content URI resolves in this test's files directory. Only
 * tests that call installPdfViewer have an app that can take the view intent, so the others reach
 * the no-app path.
 */
package com.ixlano.myzno.ui.activity.docs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.OpenableColumns
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.domain.model.CertificateYear
import host.AppHost
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import testing.Participants
import java.io.File

@RunWith(HostRunner::class)
class PdfActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the files dir is read again on each use; the folder name and file name repeat
     * the same year and certificate that the setup stores in the app.
     */
    private val file get() = File(app.filesDir, "${Participants.YEAR}_${Participants.CERT}/ZNO_${Participants.YEAR}_${Participants.CERT}_InviteCard.pdf")

    @Before
    fun loggedInWithAStoredCard() {
        (app as MyZNOApp).setCertificateYear(CertificateYear(Participants.CERT, Participants.YEAR))
        // The folders are created first, since writeBytes does not create missing directories.
        file.parentFile.mkdirs()
        file.writeBytes(StandInServer.makePdf("Invite card"))
        // The file provider keeps its roots in a static cache, which a device loses with the
        // process; Robolectric keeps it with another test's files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // startActivity fails, as on a device, when no installed app takes the intent.
        shadowOf(app).checkActivities(true)
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * options menu exist before the test reads them; offline is passed into the intent through
     * createIntent.
     */
    private fun open(path: String = file.path, offline: Boolean = false) =
        Robolectric.buildActivity(PdfActivity::class.java, PdfActivity.createIntent(app, path, offline)).setup().get()

    /**
     * The filter matches ACTION_VIEW for a content URI of type application/pdf in the default
     * category, which is exactly the intent the open menu item sends, so with checkActivities on,
     * startActivity finds a target.
     */
    private fun installPdfViewer() {
        val viewer = ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("content")
            addDataType("application/pdf")
        })
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private fun shown(pdf: PdfActivity, id: Int) = pdf.findViewById<View>(id).visibility == View.VISIBLE

    /** The name of the file the viewer shows (where pages cannot be rendered it shows the file's name). */
    private fun viewerFile(pdf: PdfActivity): String? =
        pdf.findViewById<View>(R.id.pdfView).let { view ->
            view.javaClass.getDeclaredField("fallbackName").apply { isAccessible = true }.get(view) as String?
        }

    /**
     * Collects every TextView text in the latest dialog's view tree, depth first, and returns an
     * empty list when no dialog was shown at all.
     */
    private fun dialogTexts(): List<String> {
        val dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
        fun collect(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
            else -> emptyList()
        }
        return collect(dialog.window!!.decorView)
    }

    @Test
    fun showsTheFileAndOpensItInAPdfAppThroughTheFileProvider() {
        installPdfViewer()
        val pdf = open()
        assertTrue(shown(pdf, R.id.pdfView))
        assertTrue(!shown(pdf, R.id.ll_pdf_error))
        assertEquals(file.name, viewerFile(pdf))
        assertNull(ShadowDialog.getLatestDialog())

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(pdf).clickMenuItem(R.id.pdf_menu_open))
        // nextStartedActivity removes and returns the intent recorded by startActivity.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("content", view.data!!.scheme)
        assertEquals("com.ixlano.myzno.provider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(view.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0)
        // The query goes to the file provider, and a matching display name and size show that the
        // URI points at the stored file.
        app.contentResolver.query(view.data!!, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(file.name, it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)))
            assertEquals(file.length(), it.getLong(it.getColumnIndex(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun storedCopyOpenedAfterAFailedDownloadShowsTheOfflineWarning() {
        val pdf = open(offline = true)
        assertEquals(file.name, viewerFile(pdf))
        assertTrue(dialogTexts().contains("You are offline. This copy of the document may be out of date."))
        // The offline extra no longer reads true after the warning was shown.
        assertTrue(!pdf.intent.getBooleanExtra("INTENT_OFFLINE_MESSAGE", false))
    }

    @Test
    fun missingOrUnnamedFileShowsTheNotFoundError() {
        // A file name in the right folder that was never written.
        val pdf = open(path = File(file.parentFile, "gone.pdf").path)
        AppHost.waitUntil { "The document file was not found." in AppHost.texts(pdf) }
        assertNull(viewerFile(pdf))

        installPdfViewer()
        // With an empty path, the open item must still start nothing, even with a PDF app
        // installed.
        val unnamed = open(path = "")
        assertTrue(shadowOf(unnamed).clickMenuItem(R.id.pdf_menu_open))
        AppHost.waitUntil { "The document file was not found." in AppHost.texts(unnamed) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun fileThatIsNoPdfShowsTheErrorPanelInsteadOfTheViewer() {
        // Same path and name, so only the content makes the file unreadable as a PDF.
        file.writeText("<html>maintenance</html>")
        val pdf = open()
        assertTrue(shown(pdf, R.id.ll_pdf_error))
        assertTrue(!shown(pdf, R.id.pdfView))
        assertTrue("The document cannot be shown." in AppHost.texts(pdf))
    }

    @Test
    fun noAppToOpenPdfsShowsItsError() {
        // No viewer is installed, so with checkActivities on, the view intent has no target.
        val pdf = open()
        shadowOf(pdf).clickMenuItem(R.id.pdf_menu_open)
        AppHost.waitUntil { "No app to open PDF files was found." in AppHost.texts(pdf) }
    }
}
