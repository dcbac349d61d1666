/*
 * Drives ExamActivity under Robolectric against a StandInServer whose participant holds examdata
 * built from ExamData entries, with the device time zone set to Europe/Kiev before each test. A
 * test calls logIn first to start the server, configure the app and log in, and then calls
 * openExam, which closes the screens built earlier, builds a new one and waits until the server
 * counted the expected number of examdata requests and the adapter holds as many cards as
 * ExamUseCase returns from storage. Helpers read the screen by walking visible TextViews, tap
 * drawer rows by their label, answer dialog fragments by tag and collect the tags of jobs from the
 * services the shadow application saw started. tearDown stops the server and restores the zone, so
 * every test must have called logIn.
 */
package com.ixlano.myzno.ui.activity.exam

import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.ui.activity.about.AboutActivity
import com.ixlano.myzno.ui.activity.docs.DocsActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import com.ixlano.myzno.ui.activity.news.NewsActivity
import com.ixlano.myzno.ui.activity.settings.SettingsActivity
import com.rd.PageIndicatorView
import host.AppHost
import host.HostRunner
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.StandInServer
import testing.ExamData
import testing.Participants
import java.time.Duration
import java.util.TimeZone

/** The exam screen of a participant logged in on the stand-in server (the drawer is tall enough to show all its items). */
@RunWith(HostRunner::class)
@Config(qualifiers = "h800dp")
class ExamActivityTest {

    /**
     * Assigned only in logIn, and tearDown stops it.
     */
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read when the test instance is built, before inKyiv changes the default, so tearDown can put
     * the device's own zone back.
     */
    private val deviceZone = TimeZone.getDefault()
    /**
     * One year before the participant's year, kept as a string; for example "2020" gives "2019".
     */
    private val lastYear = (Participants.YEAR.toInt() - 1).toString()
    /**
     * Controllers of the screens built by openExam, kept so that the next call can close them.
     */
    private val opened = mutableListOf<ActivityController<ExamActivity>>()

    /** A new user's device is in Kyiv. */
    @Before
    fun inKyiv() = TimeZone.setDefault(TimeZone.getTimeZone("Europe/Kiev"))

    @After
    fun tearDown() {
        server.stop()
        TimeZone.setDefault(deviceZone)
    }

    /** The server with the participant holding [tests] in [year], the app configured for it and logged in. */
    private fun logIn(vararg tests: Map<String, Any?> = arrayOf(ExamData.results, ExamData.future, ExamData.annulled),
                      year: String = Participants.YEAR) {
        // The examdata entries are tagged with the same year the participant is started and logged
        // in with.
        server = Participants.startServer(Participants.participant(year = year, examdata = ExamData.examdata(*tests, year = year)))
        Participants.fullAppConfig(server)
        Participants.logIn(year = year)
    }

    /**
     * Opens the exam screen as the login screen does, after closing the last one, and waits until the update from
     * the server ([updates] examdata requests so far) is done and the screen shows as many cards as are stored.
     */
    private fun openExam(updates: Int = 1): ExamActivity {
        // Each earlier screen goes through pause, stop and destroy before the new one is built, so
        // only one exam screen is alive at a time.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        // Read before the screen is built, as logIn stored it.
        val year = (app as MyZNOApp).certificateYear
        val exam = Robolectric.buildActivity(ExamActivity::class.java).also { opened.add(it) }.setup().get()
        // The count covers every examdata request since the server started, so the n-th update in
        // a test passes updates = n; with the default of 1, a second screen would pass the wait at
        // once on the old request.
        AppHost.waitUntil { server.requests.count { it == "/examdata" } >= updates }
        // Reads the stored tests for the year through ExamUseCase; the deferred is completed by
        // the use case's callback.
        val stored = Participants.await(CompletableDeferred<List<TestInfo>>()) {
            StandAloneContext.getKoin().get<ExamUseCase>().execute(ExamUseCase.Request.GetTestInfo(year, it))
        }
        // Any card count other than the stored one keeps the wait going.
        AppHost.waitUntil { exam.adapter.itemCount == stored.size }
        return exam
    }

    /** Waits until the time check of the screen opened last asked the server's time and was answered. */
    private fun awaitTimeCheck(timeRequests: Int) {
        // Strictly more than the count taken before the screen opened, so only a request made for
        // this screen counts.
        AppHost.waitUntil { server.requests.count { it == "/time" } > timeRequests }
        // A further use-case round trip is awaited, then 300 ms of host time are run, before the
        // caller looks for the dialog.
        Participants.await(CompletableDeferred<CertificateYear>()) {
            StandAloneContext.getKoin().get<LoginUseCase>().execute(LoginUseCase.Request.GetLastCertificateYear(it))
        }
        AppHost.runFor(300)
    }

    /** The shown texts of each card, as the screen's adapter binds them. */
    private fun cards(exam: ExamActivity): List<List<String>> {
        // Each position is bound into a fresh holder rather than read from the list's children, so
        // cards outside the visible area are read too.
        val list = exam.findViewById<RecyclerView>(R.id.rv_exam_cards)
        return (0 until exam.adapter.itemCount).map { position ->
            val holder = exam.adapter.createViewHolder(list, 0)
            exam.adapter.bindViewHolder(holder, position)
            texts(holder.itemView)
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with everything inside it, and blank texts
     * are dropped, so the result holds only what a user would see, in depth-first order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The drawer list's id is looked up by name through resources at run time.
     */
    private fun ExamActivity.drawerList() =
        findViewById<RecyclerView>(resources.getIdentifier("material_drawer_recycler_view", "id", packageName))

    /** The drawer's item labels, the header left out. */
    private fun ExamActivity.drawerLabels() = drawerList().let { list -> (1 until list.childCount).flatMap { texts(list.getChildAt(it)) } }

    /**
     * single() fails unless exactly one row's visible texts are the label alone; 300 ms are then
     * run so the click's work can finish.
     */
    private fun ExamActivity.tapDrawerItem(label: String) {
        val list = drawerList()
        (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it) == listOf(label) }.performClick()
        AppHost.runFor(300)
    }

    /**
     * Each call removes the intent it returns, so tests call it once only to drop an intent
     * already queued.
     */
    private fun nextScreen(): Intent? = shadowOf(app).nextStartedActivity

    /** The tags of the jobs that came due since the last call (the job service was started for them). */
    private fun dueJobs(): Set<String> {
        // The main looper is drained first so that jobs that came due have started the service.
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence stops at the first null, which drains every recorded service start;
        // intents without a tag are skipped, and "com.ixlano.myzno.ALARM_REMOVE" becomes
        // "ALARM_REMOVE".
        return generateSequence { shadowOf(app).nextStartedService }.mapNotNull { it.getStringExtra("tag") }
            .map { it.removePrefix("com.ixlano.myzno.") }.toSet()
    }

    /** Waits until the jobs [tags] came due; the tags of all jobs that did. */
    private fun awaitJobs(vararg tags: String): Set<String> =
        mutableSetOf<String>().also { due -> AppHost.waitUntil { due.addAll(dueJobs()); due.containsAll(tags.toList()) } }

    /**
     * Null when no dialog fragment with that tag was added.
     */
    private fun ExamActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun ExamActivity.answer(tag: String, button: Int) {
        (dialog(tag)!!.dialog as AlertDialog).getButton(button).performClick()
        // 500 ms of host time let the button's work run before the caller checks its effect.
        AppHost.runFor(500)
    }

    /**
     * The offline item is looked up by the id Menu.FIRST and matched by its title; a missing item
     * gives false.
     */
    private fun ExamActivity.offlineItemShown(): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<Toolbar>(R.id.exam_toolbar).menu.findItem(android.view.Menu.FIRST)?.title == getString(R.string.exam_error_offline)
    }

    /**
     * The event is sent at half the list's height, with both its down time and its event time set
     * to at.
     */
    private fun ExamActivity.touch(action: Int, x: Float, at: Long) {
        val list = findViewById<RecyclerView>(R.id.rv_exam_cards)
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, list.height / 2f, 0))
    }

    /**
     * The selected index is read from PageIndicatorView's private selection field by reflection.
     */
    private fun selectedPage(indicator: PageIndicatorView) =
        PageIndicatorView::class.java.getDeclaredField("selection").apply { isAccessible = true }.getInt(indicator)

    /**
     * Shadow of the connectivity manager, used to remove and restore the active network.
     */
    private val connectivity get() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    // region Cards, page indicator, update, offline menu

    @Test
    fun examScreenShowsACardPerTestWithItsPlaceKyivTimeAndStatus() {
        // A zone far from Kyiv, so the 14:00 and 09:30 expected below hold only if the cards do
        // not use the device zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        logIn()
        val exam = openExam()

        // The cards are read in adapter order, which differs from the order passed to logIn.
        val (mathematics, history, ukrainian) = cards(exam)
        // Takes the day of month from a date that begins yyyy-MM-dd, so "2020-05-17 10:00:00"
        // gives "17".
        val day = Participants.date(-20).substring(8, 10)
        assertEquals("Mathematics", mathematics[0])
        assertTrue(mathematics[1], mathematics[1].startsWith("$day ") && mathematics[1].endsWith(", 14:00"))
        assertEquals(listOf("School 101", "101 Khreshchatyk St, Kyiv", "Documents", "Correct answers", "42 (good) із 62",
            "Test score", "178 (passed)", "Final assessment score", "9 (nine)", "12-point score", "10 (ten)"), mathematics.drop(2))
        // Minus removes the first element equal to the date line, so the rest can be compared
        // without depending on the date.
        assertEquals(listOf("History of Ukraine", "School 103", "103 Khreshchatyk St, Kyiv", "Documents", "Rules of the test were broken"),
            history - history[1])
        assertTrue(ukrainian[1], ukrainian[1].endsWith(", 09:30"))
        assertEquals(listOf("Ukrainian language", "School 102", "102 Khreshchatyk St, Kyiv", "Documents", "Results will appear here after the test."),
            ukrainian - ukrainian[1])
    }

    @Test
    fun cardsShowEachStatusAndWhatIsNotKnownYet() {
        // Each entry overrides ExamData fields so that the six cards reach different statuses and
        // missing values.
        logIn(
            ExamData.test(1, "Physics", Participants.date(-30), 1, "IsDPA" to true),
            ExamData.test(2, "Chemistry", Participants.date(-29), 0),
            ExamData.test(3, "Biology", Participants.date(-28), 3, "IsDPA" to true, "BallBaseNumber" to "30",
                "BallBase100Number" to "150", "ApelInfo" to "<b>Appeal</b> accepted"),
            ExamData.test(4, "Geography", Participants.date(20), 0, "PTName" to null, "PTAddress" to null, "Translated" to 1, "LangName" to "English"),
            ExamData.test(5, "English", "null", 0, "MajorSession" to 2, "TestDateDescription" to "In June"),
            ExamData.test(6, "French", Participants.date(30, "15:45:00"), 0, "MajorSession" to 2, "SessionNum" to "III"))
        val exam = openExam()

        // Cards are keyed by their first text, the test name, so their order does not matter here.
        val card = cards(exam).associateBy { it[0] }
        val (physics, chemistry, biology, geography) = listOf("Physics", "Chemistry", "Biology", "Geography").map { card.getValue(it) }
        val (english, french) = listOf("English", "French").map { card.getValue(it) }
        // drop(5) skips each card's first five texts and leaves the status and result part.
        assertEquals(listOf("You did not take this test.", "Final assessment score", "No result", "12-point score", "No result"), physics.drop(5))
        assertEquals(listOf("Results are being processed."), chemistry.drop(5))
        assertEquals(listOf("Correct answers", "30", "Test score", "150", "Final assessment score", "No result", "12-point score", "No result",
            "Appeal", "Appeal accepted"), biology.drop(5))
        assertEquals(listOf("Geography", "Test language: English"), geography.take(2))
        // Null place and address fields show their not-known texts.
        assertEquals(listOf("Test place not known yet", "Address not known yet"), geography.drop(3).take(2))
        // The SessionNum value comes before the day, and the time keeps the entry's 15:45.
        assertTrue(french[1], french[1].startsWith("III ") && french[1].endsWith(", 15:45"))
        // With the date given as "null", TestDateDescription is shown in the date's place.
        assertEquals(listOf("English", "In June", "School 5"), english.take(3))
    }

    @Test
    fun pageIndicatorFollowsTheCardInViewAndHidesThreeSecondsAfterScrollingStops() {
        logIn()
        val exam = openExam()
        val indicator = exam.findViewById<PageIndicatorView>(R.id.pageIndicatorView)
        val looper = shadowOf(Looper.getMainLooper())
        // Three cards give three pages, and the indicator starts on the last one, index 2.
        assertEquals(3, indicator.count)
        assertEquals(2, selectedPage(indicator))

        // Each round drags right from x 40 to x 240 over 420 ms, and two rounds bring the list
        // from the last card to the first.
        repeat(2) {
            val start = SystemClock.uptimeMillis()
            exam.touch(MotionEvent.ACTION_DOWN, 40f, start)
            (1..8).forEach { exam.touch(MotionEvent.ACTION_MOVE, 40f + it * 25, start + it * 20) }
            assertEquals(View.VISIBLE, indicator.visibility)
            exam.touch(MotionEvent.ACTION_MOVE, 240f, start + 400)
            exam.touch(MotionEvent.ACTION_UP, 240f, start + 420)
            // Idling 2900 ms and then 100 ms more brackets the three-second hide delay on both
            // sides.
            looper.idleFor(Duration.ofMillis(2900))
            assertEquals(View.VISIBLE, indicator.visibility)
            looper.idleFor(Duration.ofMillis(100))
            assertEquals(View.INVISIBLE, indicator.visibility)
        }
        // The indicator must agree with the card the layout manager shows first.
        val shown = (exam.findViewById<RecyclerView>(R.id.rv_exam_cards).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals(0, shown)
        assertEquals(shown, selectedPage(indicator))
    }

    @Test
    fun theUpdateStoresOnlyChangedDataAndThenRenewsTheReminders() {
        logIn()
        openExam()
        // The first update stores new data, so both renew jobs come due.
        assertEquals(setOf("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET"), awaitJobs("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET"))

        // The second update brings the same data, so no job may come due within a second.
        openExam(updates = 2)
        AppHost.runFor(1000)
        assertEquals(emptySet<String>(), dueJobs())

        // Only the future test's place changes, which must be enough to renew the reminders again.
        server.setExamdata(Participants.CERT, Participants.YEAR, ExamData.examdata(ExamData.results, ExamData.annulled,
            ExamData.future + ("PTName" to "Gymnasium No. 1")))
        val exam = openExam(updates = 3)
        assertEquals(setOf("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET"), awaitJobs("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET"))
        // The third card's third text is its place name.
        assertEquals("Gymnasium No. 1", cards(exam)[2][2])
    }

    @Test
    fun theOptionsMenuShowsOfflineWhenTheUpdateFailsOrTheNetworkGoes() {
        logIn()
        val exam = openExam()
        assertFalse(exam.offlineItemShown())
        // Saved so the network can be restored before the second half of the test.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        @Suppress("DEPRECATION")
        connectivity.setActiveNetworkInfo(null)
        // The screen is told of the change only by this broadcast.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(exam.offlineItemShown())

        @Suppress("DEPRECATION")
        connectivity.setActiveNetworkInfo(network)
        // With the network back but the server down, the update itself fails.
        server.stop()
        // The default updates = 1 is already met by the requests made before the server stopped,
        // so this waits only for the stored cards.
        val offline = openExam()
        AppHost.waitUntil { AppHost.texts(offline).contains(offline.getString(R.string.exam_error_offline)) }
        assertTrue(offline.offlineItemShown())
        // The three stored cards are still shown after the failed update.
        assertEquals(3, offline.adapter.itemCount)
    }

    @Test
    fun refusedUpdatesLogOutAndAServerErrorShowsTheServiceUnavailable() {
        logIn()
        // A 500 answer keeps the participant logged in and starts no screen.
        server.examdataFailure = 500
        val exam = openExam()
        AppHost.waitUntil { AppHost.texts(exam).contains(exam.getString(R.string.exam_error_service_unavailable)) }
        assertNull(nextScreen())

        // A 410 answer resets the certificate year and ends on the login screen.
        server.examdataFailure = 410
        openExam(updates = 2)
        AppHost.waitUntil { (app as MyZNOApp).certificateYear == CertificateYear.empty() }
        // The sequence drains every queued intent, and the last one must be the login screen.
        assertEquals(LoginActivity::class.java.name, generateSequence { nextScreen() }.last().component!!.className)

        Participants.logIn()
        server.examdataFailure = null
        // Examdata for another year than the logged-in one also logs out.
        server.setExamdata(Participants.CERT, Participants.YEAR, ExamData.examdata(ExamData.future, year = lastYear))
        openExam(updates = 3)
        AppHost.waitUntil { (app as MyZNOApp).certificateYear == CertificateYear.empty() }
        assertEquals(LoginActivity::class.java.name, generateSequence { nextScreen() }.last().component!!.className)
    }

    // endregion

    // region Drawer

    @Test
    fun theDrawerOpensNewsDocumentsSettingsTheStoreAFeedbackEmailAndAbout() {
        logIn()
        val exam = openExam()
        // Settings is present because the logged-in year is the current one.
        assertEquals(listOf("News", "Calendar", "Documents", "Settings", "Rate the app", "Write to us", "About", "Log out"), exam.drawerLabels())
        // Drops the intent queued while the screen opened.
        nextScreen()

        exam.tapDrawerItem("News")
        assertEquals(NewsActivity::class.java.name, nextScreen()!!.component!!.className)
        exam.tapDrawerItem("Calendar")
        // The Calendar row starts no screen.
        assertNull(nextScreen())
        exam.tapDrawerItem("Documents")
        assertEquals(DocsActivity::class.java.name, nextScreen()!!.component!!.className)
        exam.tapDrawerItem("Settings")
        val settings = nextScreen()!!
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        // Opened from the drawer, settings gets an empty requested action.
        assertEquals("", settings.getStringExtra(SettingsActivity.REQUESTED_ACTION))
        exam.tapDrawerItem("Rate the app")
        assertEquals("market://details?id=${app.packageName}", nextScreen()!!.dataString)
        exam.tapDrawerItem("Write to us")
        // The email intent is carried as EXTRA_INTENT inside the intent that was started.
        val email = nextScreen()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertEquals(listOf(exam.getString(R.string.feedback_email_address)), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        exam.tapDrawerItem("About")
        assertEquals(AboutActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun aPastYearShowsResultsOnlyWithNoSettingsNoCalendarQuestionAndNoTimeCheck() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // Both test dates are moved into the past year.
        logIn(ExamData.results + ("TestDate" to "$lastYear-06-01 10:00:00"), ExamData.annulled + ("TestDate" to "$lastYear-06-05 10:00:00"),
            year = lastYear)
        // Counted before the screen opens, so any time check would raise it.
        val times = server.requests.count { it == "/time" }
        val exam = openExam()
        // A second of host time gives the update, dialogs and time check the chance to happen.
        AppHost.runFor(1000)

        assertEquals(listOf("News", "Calendar", "Documents", "Rate the app", "Write to us", "About", "Log out"), exam.drawerLabels())
        // Past-year cards hold only the name and the results, with no date, place or documents.
        assertEquals(listOf(listOf("Mathematics", "Correct answers", "42 (good) із 62", "Test score", "178 (passed)",
            "Final assessment score", "9 (nine)", "12-point score", "10 (ten)"), listOf("History of Ukraine", "Rules of the test were broken")),
            cards(exam))
        assertNull(exam.dialog("DIALOG_ADD_TO_CALENDAR_TAG"))
        assertNull(exam.dialog("DIALOG_TIME_OR_ZONE_DIFF_TAG"))
        assertEquals(times, server.requests.count { it == "/time" })
    }

    // endregion

    // region Calendar question

    private fun useCalendar(): Int = Participants.await(CompletableDeferred<Int>()) {
        // Reads the stored calendar choice through SettingsUseCase; yes stores 1 and no stores 0.
        StandAloneContext.getKoin().get<SettingsUseCase>().execute(SettingsUseCase.Request.GetSettingsUseCalendar(it))
    }

    @Test
    fun yesToTheCalendarQuestionOpensSettingsToChooseACalendar() {
        logIn()
        val exam = openExam()
        AppHost.waitUntil { exam.dialog("DIALOG_ADD_TO_CALENDAR_TAG") != null }
        // Drops the intent queued while the screen opened.
        nextScreen()

        exam.answer("DIALOG_ADD_TO_CALENDAR_TAG", DialogInterface.BUTTON_POSITIVE)

        // peekNextStartedActivity leaves the intent queued for nextScreen below.
        AppHost.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val settings = nextScreen()!!
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        assertEquals(SettingsActivity.REQUESTED_ACTION_SELECT_CALENDAR, settings.getStringExtra(SettingsActivity.REQUESTED_ACTION))
        assertEquals(1, useCalendar())
    }

    @Test
    fun noToTheCalendarQuestionIsStoredAndNotAskedAgain() {
        logIn()
        val exam = openExam()
        AppHost.waitUntil { exam.dialog("DIALOG_ADD_TO_CALENDAR_TAG") != null }
        nextScreen()

        exam.answer("DIALOG_ADD_TO_CALENDAR_TAG", DialogInterface.BUTTON_NEGATIVE)

        AppHost.waitUntil { useCalendar() == 0 }
        assertNull(nextScreen())
        // The second update must not bring the question back.
        val again = openExam(updates = 2)
        AppHost.runFor(1000)
        assertNull(again.dialog("DIALOG_ADD_TO_CALENDAR_TAG"))
    }

    // endregion

    // region Time and zone check

    @Test
    fun aClockSixMinutesAheadOfTheServersShowsTheTimeDialog() {
        logIn()
        // The server's clock runs 360 s behind, so the device is six minutes ahead.
        server.clockOffsetSeconds = -6 * 60L
        val times = server.requests.count { it == "/time" }
        val exam = openExam()
        // Passes the count taken before opening, so the wait ends only after this screen's own
        // time request.
        awaitTimeCheck(times)

        val dialog = exam.dialog("DIALOG_TIME_OR_ZONE_DIFF_TAG")!!.dialog as AlertDialog
        assertTrue(dialog.isShowing)
        exam.answer("DIALOG_TIME_OR_ZONE_DIFF_TAG", DialogInterface.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theTimeCheckLetsFiveMinutesAndAZoneWithKyivsOffsetPassButNotAnotherOffset() {
        logIn()
        // Three cases: Kyiv with the server 350 s behind, no dialog; Bucharest, with the same
        // offset as Kyiv, no dialog; Warsaw, with another offset, a dialog.
        for ((zone, offsetSeconds, shown) in listOf(Triple("Europe/Kiev", -5 * 60L - 50, false),
                Triple("Europe/Bucharest", 0L, false), Triple("Europe/Warsaw", 0L, true))) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone))
            server.clockOffsetSeconds = offsetSeconds
            val times = server.requests.count { it == "/time" }
            // Each round opens a new screen, so it waits for one examdata request more than the
            // server has counted so far.
            val exam = openExam(updates = server.requests.count { it == "/examdata" } + 1)
            awaitTimeCheck(times)
            // The message names the zone and offset of a failing case.
            assertEquals("$zone $offsetSeconds", shown, exam.dialog("DIALOG_TIME_OR_ZONE_DIFF_TAG") != null)
        }
    }

    // endregion

    // region Logout

    @Test
    fun logoutResetsTheYearSchedulesTheServerLogoutAndTheRemovalsAndOpensLogin() {
        logIn()
        val exam = openExam()
        // Waits for the jobs of the first update, so they do not mix into the logout set below.
        awaitJobs("CALENDAR_REMOVE_AND_SET", "ALARM_REMOVE_AND_SET")
        // Drops the intent queued while the screen opened.
        nextScreen()

        exam.tapDrawerItem("Log out")

        AppHost.waitUntil { exam.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextScreen()!!.component!!.className)
        assertFalse((app as MyZNOApp).isCustomCertificateYear)
        // Set equality, so exactly these three jobs may come due and no renew job.
        assertEquals(setOf("JOB_TAG_NOTIFY_SERVER_LOGOUT", "CALENDAR_REMOVE", "ALARM_REMOVE"),
            awaitJobs("JOB_TAG_NOTIFY_SERVER_LOGOUT", "CALENDAR_REMOVE", "ALARM_REMOVE"))
    }

    // endregion
}
