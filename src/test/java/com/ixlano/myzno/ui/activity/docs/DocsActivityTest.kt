/*
 * Exercises the Documents screen against a server that serves cards and exam documents. openDocs
 * logs a participant in, stores its exam data and builds DocsActivity. rows reduces the screen to
 * lines such as "Result card: download" or "# Mathematics", and tap clicks a row by its text.
 * pdfOpened checks the intent for the PDF screen. Tests compare rows and the server's
 * documentRequests log to see which taps download, open a stored file, show an error or a not-yet
 * toast, or log out.
 */
package com.ixlano.myzno.ui.activity.docs

import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.graphics.drawable.VectorDrawableCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.ui.activity.login.LoginActivity
import host.AppHost
import host.HostRunner
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import testing.Participants
import java.io.File
import java.security.MessageDigest

@RunWith(HostRunner::class)
class DocsActivityTest {

    /**
     * The guide URL on the server's configured port; its MD5 also names the stored guide file.
     */
    private val guideUrl = "http://127.0.0.1:${StandInServer.configuredPort()}/docs/mathematics-guide.pdf"

    /** Mathematics has its result card, Ukrainian its answer sheet; the invite and info cards are shown. */
    private val examdata = examdata(Participants.YEAR, """{"Sessions": [1], "IsShowInfoCard": true, "IsShowInvites": true}""",
        """{"1": [{"subjid": 1, "title": "Mathematics guide", "link": null, "pdflink": "$guideUrl"}]}""",
        test(101, "Mathematics", 1, resCard = true, answers = false),
        test(102, "Ukrainian language", 2, resCard = false, answers = true))

    /**
     * Builds an exam-data body; infopage and subjLinks are passed as raw JSON, so "null" leaves
     * out the guide list.
     */
    private fun examdata(year: String, infopage: String, subjLinks: String, vararg tests: String) =
        """{"info": {"CertNum": "${Participants.CERT}", "CertYear": "$year"}, "infopage": $infopage,
            "subjLinks": $subjLinks, "test_info": [${tests.joinToString()}]}"""

    /**
     * Each test gets STID id + 4900, so TestID 101 sends STID 5001 and 102 sends 5002, and its
     * TestDate is date(-30).
     */
    private fun test(id: Int, name: String, subject: Int, resCard: Boolean, answers: Boolean) =
        """{"TestID": $id, "TestName": "$name", "IsDPA": false, "MajorSession": 1, "SubjID": $subject,
            "STID": "${id + 4900}", "TestDate": "${Participants.date(-30)}", "PTName": "School No. 12",
            "PTAddress": "1 Shevchenka St, Kyiv", "TestStatus": 3,
            "isAvailableResCard": $resCard, "isAvailableAnswerSheet": $answers}"""

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * lateinit because openDocs starts the server with whichever participant each test chooses.
     */
    private lateinit var server: StandInServer

    @After
    fun tearDown() {
        server.stop()
    }

    /** Logs [participant] in, fetches its exam data as the exam screen does and opens the Documents screen. */
    private fun openDocs(participant: Map<String, Any?> = Participants.participant(examdata = examdata)): ActivityController<DocsActivity> {
        server = Participants.startServer(participant)
        Participants.fullAppConfig(server)
        // The logged-in year follows the participant's own year, which the past-year test changes.
        val year = Participants.logIn(year = participant["year"].toString())
        val exam = StandAloneContext.getKoin().get<ExamUseCase>()
        // The exam data is fetched and stored before the screen is built, so the screen's first
        // load already lists from it.
        Participants.await(CompletableDeferred<Pair<Boolean, List<ExamUseCase.JobUpdateTypes>>>()) {
            exam.execute(ExamUseCase.Request.UpdateExamData(year, it))
        }
        // The controller is returned so that a test can drive the lifecycle.
        return Robolectric.buildActivity(DocsActivity::class.java).setup()
    }

    private fun icon(image: ImageView): String {
        val drawable = image.drawable
        // VectorDrawableCompat draws through the platform drawable it was inflated as.
        val shown = (drawable as? VectorDrawableCompat)?.let {
            // The delegate field belongs to the support library and is not public, so it is read
            // by reflection to reach the shadow's resource ID.
            Class.forName("android.support.graphics.drawable.VectorDrawableCommon")
                .getDeclaredField("mDelegateDrawable").apply { isAccessible = true }.get(it) as Drawable
        } ?: drawable
        // Any other icon maps to "?", which no expected row contains, so an unknown icon fails the
        // comparison.
        return when (shadowOf(shown).createdFromResId) {
            R.drawable.ic_docs_ready -> "ready"
            R.drawable.ic_docs_download -> "download"
            R.drawable.ic_docs_time -> "not yet"
            else -> "?"
        }
    }

    /** The shown rows, top to bottom: "text: state" for documents, "# name" for exam headers. */
    private fun rows(docs: DocsActivity): List<String> {
        // Session rows come first, then the inflated exam rows in list order.
        val sessions = listOf(R.id.ll_docs_info to R.id.iv_docs_info_image, R.id.ll_docs_invite to R.id.iv_docs_invite_image)
            .map { (row, image) -> docs.findViewById<LinearLayout>(row) to docs.findViewById<ImageView>(image) }
        val exams = docs.findViewById<LinearLayout>(R.id.ll_docs_to_inflate)
            .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .map { it to it.findViewById<ImageView>(R.id.iv_docs_item_image) }
        return (sessions + exams).filter { it.first.visibility == View.VISIBLE }.map { (row, image) ->
            val text = textsOf(row).first()
            // Exam headers have no item image, so findViewById gives null and the row becomes "#
            // name".
            if (image == null) "# $text" else "$text: ${icon(image)}"
        }
    }

    /**
     * Collects the texts of visible TextViews depth first, skipping hidden branches entirely.
     */
    private fun textsOf(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitForRows(docs: DocsActivity, vararg expected: String) {
        // Polls until the whole list matches, order included, since the rows fill in as loads
        // finish.
        AppHost.waitUntil { rows(docs) == expected.toList() }
    }

    /** Taps the [index]th shown row whose text is [text]. */
    private fun tap(docs: DocsActivity, text: String, index: Int = 0) {
        val list = docs.findViewById<LinearLayout>(R.id.ll_docs_to_inflate)
        val rows = listOf(docs.findViewById<View>(R.id.ll_docs_info), docs.findViewById<View>(R.id.ll_docs_invite)) +
            (0 until list.childCount).map { list.getChildAt(it) }
        // The index counts only visible matching rows: "Answer sheet" with index 1 is Ukrainian's,
        // the second such row in the list.
        rows.filter { row -> row.visibility == View.VISIBLE && textsOf(row).contains(text) }[index].performClick()
    }

    /** The next activity the app started, once it started one. */
    private fun nextStarted(): Intent {
        AppHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun pdfOpened(file: File, offline: Boolean = false) {
        val intent = nextStarted()
        assertEquals(PdfActivity::class.java.name, intent.component!!.className)
        assertEquals(file.canonicalPath, intent.getStringExtra("INTENT_FILE_NAME"))
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(offline, intent.getBooleanExtra("INTENT_OFFLINE_MESSAGE", !offline))
    }

    /**
     * ISO-8859-1 maps each byte to one char, so PDF bytes decode without loss and a search for
     * plain text works.
     */
    private fun text(file: File) = file.readBytes().toString(Charsets.ISO_8859_1)

    /**
     * The card folder is named by year, then cert, under the app's files directory.
     */
    private val root get() = File(app.filesDir, "${Participants.YEAR}_${Participants.CERT}")
    private fun card(name: String) = File(root, "ZNO_${Participants.YEAR}_${Participants.CERT}_$name.pdf")
    /**
     * Exam documents end in eight hex characters, so the file is found by pattern, and single
     * demands exactly one match.
     */
    private fun examFile(kind: String) = root.listFiles()!!.single { it.name.matches(Regex("ZNO_${Participants.YEAR}_${Participants.CERT}_${kind}_[0-9a-f]{8}\\.pdf")) }

    @Test
    fun documentsScreenShowsEachDocumentsStateAndOpensTheCardItDownloaded() {
        val docs = openDocs().get()
        // Mathematics has no answer sheet and Ukrainian no result card, so those rows read "not
        // yet".
        waitForRows(docs, "Information card: download", "Invitation: download",
            "# Mathematics", "Mathematics guide: download", "Result card: download", "Answer sheet: not yet",
            "# Ukrainian language", "Result card: not yet", "Answer sheet: download")

        tap(docs, "Invitation")
        pdfOpened(card("InviteCard"))
        // One POST for the invitation, and the card opens at once.
        assertEquals(listOf("POST /document {Session=1}"), server.documentRequests)
        assertTrue(text(card("InviteCard")).contains("Invite card ${Participants.CERT} ${Participants.YEAR}"))

        // The know row opens its own screen.
        docs.findViewById<View>(R.id.tv_docs_know).performClick()
        assertEquals(DocsKnowActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun examRowsDownloadWithTheirOwnFieldsThenOpenTheStoredFile() {
        val docs = openDocs().get()
        waitForRows(docs, "Information card: download", "Invitation: download",
            "# Mathematics", "Mathematics guide: download", "Result card: download", "Answer sheet: not yet",
            "# Ukrainian language", "Result card: not yet", "Answer sheet: download")

        // These taps only download: the rows turn ready, and no screen starts until a row is
        // tapped again.
        tap(docs, "Result card")
        tap(docs, "Answer sheet", 1)
        tap(docs, "Mathematics guide")
        waitForRows(docs, "Information card: download", "Invitation: download",
            "# Mathematics", "Mathematics guide: ready", "Result card: ready", "Answer sheet: not yet",
            "# Ukrainian language", "Result card: not yet", "Answer sheet: ready")
        assertEquals(listOf("POST /exam-document {STID=5001, TestID=101, docType=DOC_TYPE_RES_CARD}",
            "POST /exam-document {STID=5002, TestID=102, docType=DOC_TYPE_ANSWER_SHEET}",
            "GET /docs/mathematics-guide.pdf"), server.documentRequests)
        assertFalse(shadowOf(app).peekNextStartedActivity() != null)

        val results = examFile("Results")
        val answers = examFile("Answers")
        assertTrue(text(results).contains("DOC_TYPE_RES_CARD ${Participants.CERT} ${Participants.YEAR} STID 5001 TestID 101"))
        assertTrue(text(answers).contains("DOC_TYPE_ANSWER_SHEET ${Participants.CERT} ${Participants.YEAR} STID 5002 TestID 102"))
        // The guide's file name is the URL's file name plus the first 15 hex digits of the URL's
        // MD5, under files/docs.
        val md5 = MessageDigest.getInstance("MD5").digest(guideUrl.toByteArray()).joinToString("") { "%02x".format(it) }
        val guide = File(app.filesDir, "docs/mathematics-guide_${md5.take(15)}.pdf")
        assertTrue(text(guide).contains("Mathematics guide"))

        tap(docs, "Result card")
        pdfOpened(results)
        tap(docs, "Answer sheet", 1)
        pdfOpened(answers)
        tap(docs, "Mathematics guide")
        pdfOpened(guide)
        // Opening the stored files makes no new request.
        assertEquals(3, server.documentRequests.size)
    }

    @Test
    fun aGuideLinkWithoutAFileExtensionIsListed() {
        // A pdflink with no .pdf ending still counts as a guide.
        val link = "http://127.0.0.1:${StandInServer.configuredPort()}/docs/physics-guide"
        val docs = openDocs(Participants.participant(examdata = examdata(Participants.YEAR,
            """{"Sessions": [1], "IsShowInfoCard": true, "IsShowInvites": true}""",
            """{"1": [{"subjid": 1, "title": "Physics guide", "link": null, "pdflink": "$link"}]}""",
            test(101, "Mathematics", 1, resCard = true, answers = false)))).get()
        waitForRows(docs, "Information card: download", "Invitation: download",
            "# Mathematics", "Physics guide: download", "Result card: download", "Answer sheet: not yet")
    }

    @Test
    fun storedCardIsDownloadedAgainAndOpensOfflineWhenThatFails() {
        val controller = openDocs()
        val docs = controller.get()
        waitForRows(docs, "Information card: download", "Invitation: download",
            "# Mathematics", "Mathematics guide: download", "Result card: download", "Answer sheet: not yet",
            "# Ukrainian language", "Result card: not yet", "Answer sheet: download")
        tap(docs, "Information card")
        pdfOpened(card("InfoCard"))
        // Back from the PDF screen the lists load again.
        controller.pause().stop().restart().start().resume()
        // The first tap's download left the card stored, so the reload marks it ready.
        AppHost.waitUntil { rows(docs).first() == "Information card: ready" }

        tap(docs, "Information card")
        pdfOpened(card("InfoCard"))
        // A stored card is still downloaded again on each tap, with Session=0 both times.
        assertEquals(listOf("POST /document {Session=0}", "POST /document {Session=0}"), server.documentRequests)

        server.stop()
        tap(docs, "Information card")
        // With the server down, the stored copy opens with the offline flag set.
        pdfOpened(card("InfoCard"), offline = true)
        assertTrue(text(card("InfoCard")).contains("Info card ${Participants.CERT} ${Participants.YEAR}"))
        // The failed re-download leaves no .tmp file beside the card, and the card keeps its first
        // content.
        assertFalse(File(card("InfoCard").path + ".tmp").exists())
    }

    @Test
    fun documentsNotYetAvailableOnlySaySo() {
        // Neither the result card nor the answer sheet is out, the infopage hides invites, and the
        // only link has no pdflink.
        val data = examdata(Participants.YEAR, """{"Sessions": [1], "IsShowInfoCard": true, "IsShowInvites": false}""",
            """{"1": [{"subjid": 1, "title": "Syllabus", "link": "http://example.org/syllabus", "pdflink": null}]}""",
            test(101, "Mathematics", 1, resCard = false, answers = false))
        val docs = openDocs(Participants.participant(examdata = data)).get()
        // The info card also needs a test whose result card is out; a link without a PDF is not listed.
        waitForRows(docs, "Information card: not yet", "Invitation: not yet",
            "# Mathematics", "Result card: not yet", "Answer sheet: not yet")

        for (row in listOf("Information card", "Invitation", "Result card", "Answer sheet")) {
            // Reset so each row's toast is read fresh, not one left over from the previous tap.
            ShadowToast.reset()
            tap(docs, row)
            assertEquals(row, "This document is not available yet.", ShadowToast.getTextOfLatestToast())
        }
        // Gives any late download a chance to happen before the no-request check.
        AppHost.runFor(300)
        assertEquals(emptyList<String>(), server.documentRequests)
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun failedDownloadShowsItsErrorAndLeavesNoFile() {
        val docs = openDocs().get()
        waitForRows(docs, "Information card: download", "Invitation: download",
            "# Mathematics", "Mathematics guide: download", "Result card: download", "Answer sheet: not yet",
            "# Ukrainian language", "Result card: not yet", "Answer sheet: download")

        server.documentFailure = 500
        tap(docs, "Result card")
        AppHost.waitUntil { "Something went wrong. Please try again." in AppHost.texts(docs) }
        // A useful document needs no login: its 403 is just an error.
        server.documentFailure = 403
        tap(docs, "Mathematics guide")
        // Waits for the second request, so the error checked next is the guide's, not the one
        // still shown from the result card.
        AppHost.waitUntil { server.documentRequests.size == 2 }
        AppHost.waitUntil { "Something went wrong. Please try again." in AppHost.texts(docs) }

        // A stopped server gives the connection message instead.
        server.stop()
        tap(docs, "Invitation")
        AppHost.waitUntil { "An internet connection is required to download the document." in AppHost.texts(docs) }
        // No failed download leaves a PDF or .tmp file in the card folder or the guide folder;
        // nothing opens and the screen stays.
        assertEquals(emptyList<String>(), root.list()!!.filter { it.endsWith(".pdf") || it.endsWith(".tmp") })
        assertFalse(File(app.filesDir, "docs").list().orEmpty().isNotEmpty())
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        assertFalse(docs.isFinishing)
    }

    /**
     * Each logout finishes the screen, starts the login screen and clears the custom certificate
     * year; the failure is then cleared for the next step.
     */
    private fun logsOutOn(status: Int, row: String, docs: DocsActivity) {
        server.documentFailure = status
        tap(docs, row)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(docs.isFinishing)
        assertFalse((app as MyZNOApp).isCustomCertificateYear)
        server.documentFailure = null
    }

    /**
     * The screen is rebuilt after each logout and waited on until all nine rows show.
     */
    private fun logInAgainAndOpenDocs(): DocsActivity {
        Participants.logIn()
        return Robolectric.buildActivity(DocsActivity::class.java).setup().get().also { docs ->
            AppHost.waitUntil { rows(docs).size == 9 }
        }
    }

    @Test
    fun forbiddenOrGoneDocumentLogsOut() {
        val docs = openDocs().get()
        AppHost.waitUntil { rows(docs).size == 9 }
        logsOutOn(403, "Invitation", docs)
        logsOutOn(410, "Result card", logInAgainAndOpenDocs())
        // A stored card is downloaded again: a login error there logs out too, not opening the copy.
        card("InfoCard").apply { parentFile.mkdirs() }.writeBytes(StandInServer.makePdf("Info card"))
        logsOutOn(403, "Information card", logInAgainAndOpenDocs())
        // One request per tap: the stored card did not open in place of the request.
        assertEquals(3, server.documentRequests.size)
    }

    @Test
    fun pastYearShowsOnlyItsInfoCardWithoutTheKnowRow() {
        val past = (Participants.YEAR.toInt() - 1).toString()
        val data = examdata(past, """{"Sessions": [1], "IsShowInfoCard": true, "IsShowInvites": true}""", "null",
            test(101, "Mathematics", 1, resCard = true, answers = true))
        val docs = openDocs(Participants.participant(year = past, examdata = data)).get()
        // Invites are hidden for the past year even though IsShowInvites is true, and so are the
        // exam rows.
        waitForRows(docs, "Information card: download")
        // Waits on so that rows which would appear late are caught.
        AppHost.runFor(300)
        assertEquals(listOf("Information card: download"), rows(docs))
        for (id in listOf(R.id.tv_docs_know, R.id.iv_docs_know, R.id.v_docs_separator)) {
            assertEquals(View.GONE, docs.findViewById<View>(id).visibility)
        }
    }
}
