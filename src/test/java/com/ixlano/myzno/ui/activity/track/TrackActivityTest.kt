/*
 * Drives the certificate tracking screen against a StandInServer seeded with CARDS and reads the
 * results from the screen's views. The check helper types a number and presses Check. checkCard
 * then waits for the card view to show, and checkError waits for a message and asserts that the
 * card is hidden. The server also records every tracking request and can be switched to fail, so
 * tests can count requests and cover error replies. Each test method gets its own instance, and so
 * its own started server, which tearDown stops.
 */
package com.ixlano.myzno.ui.activity.track

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.fasterxml.jackson.databind.ObjectMapper
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.login.LoginActivity
import host.AppHost
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(HostRunner::class)
class TrackActivityTest {

    /**
     * JUnit creates a new test instance per test method, so every test talks to a freshly started
     * server holding CARDS.
     */
    private val server = StandInServer(CARDS).start()

    @After
    fun tearDown() {
        server.stop()
    }

    private fun TrackActivity.card() = findViewById<View>(R.id.cl_track_positive)
    private fun TrackActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun TrackActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads every child of the reasons list as a TextView in display order. An empty list gives an
     * empty result, and a child of any other type fails the cast.
     */
    private fun TrackActivity.reasons() = findViewById<LinearLayout>(R.id.ll_track_positive_revert_reasons)
        .let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }
    /**
     * Index 0 of compoundDrawablesRelative is the start drawable. It is null when the status has
     * no icon, as for the pending card.
     */
    private fun TrackActivity.statusIcon() =
        findViewById<TextView>(R.id.tv_track_positive_card_status).compoundDrawablesRelative[0]
    private fun TrackActivity.statusColor() =
        findViewById<TextView>(R.id.tv_track_positive_card_status).currentTextColor
    /**
     * Resolves the colour resource through the application, so it can be compared with
     * currentTextColor as a plain ARGB int.
     */
    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)
    private fun message(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Types the number and presses Check, as the user does. */
    private fun TrackActivity.check(number: String) {
        findViewById<EditText>(R.id.te_track_certificate).setText(number)
        findViewById<Button>(R.id.bt_track_check).performClick()
    }

    private fun TrackActivity.checkCard(number: String) {
        check(number)
        // Returns as soon as the card view is visible.
        AppHost.waitUntil { card().visibility == View.VISIBLE }
    }

    private fun TrackActivity.checkError(number: String, message: String) {
        check(number)
        // Waits for the message among all texts on the screen. The card must then be hidden, so an
        // error reply also clears a card shown by an earlier check.
        AppHost.waitUntil { message in AppHost.texts(this) }
        assertFalse(shown(R.id.cl_track_positive))
    }

    /**
     * Builds the tracking screen directly and takes it through create, start and resume.
     */
    private fun trackScreen() = Robolectric.buildActivity(TrackActivity::class.java).setup()

    @Test
    fun checkFromTheLoginScreenShowsTheCardAndItsPostTrackingLink() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<Button>(R.id.bt_login_check).performClick()
        // Pressing Check on the login screen must start exactly one activity, the tracking screen,
        // and single() fails otherwise.
        val track = AppHost.startActivities().single() as TrackActivity
        val number = track.findViewById<EditText>(R.id.te_track_certificate)
        val check = track.findViewById<Button>(R.id.bt_track_check)
        // Check is enabled only for a ten-character number: ten digits enable it, nine disable it
        // again.
        assertFalse(check.isEnabled)
        number.setText("0123456789")
        assertTrue(check.isEnabled)
        number.setText("012345678")
        assertFalse(check.isEnabled)
        number.setText("0123456789")

        check.performClick()
        AppHost.waitUntil { track.card().visibility == View.VISIBLE }
        // Exactly one request with the typed number, so one press sends one request.
        assertEquals(listOf("0123456789"), server.trackRequests)
        assertTrue(AppHost.texts(track).containsAll(listOf("Registration card 0123456789", "Accepted",
            "Updated: 20.11.2026 10:00", "Delivered", "Postal tracking number: 0500012345678", "Track the parcel")))
        assertEquals(color(R.color.colorTextOk), track.statusColor())
        assertNotNull(track.statusIcon())

        track.findViewById<View>(R.id.tv_track_positive_post_link).performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The link opens a VIEW intent to the postal tracking page, with the card's postal bar
        // code as a query parameter.
        assertEquals("https://ukrposhta.ua/vidslidkuvati-forma-poshuku?barcode=0500012345678", page.dataString)
    }

    @Test
    fun eachCardShowsOnlyItsOwnMarkReasonsAndPostDetails() {
        val track = trackScreen().get()
        track.checkCard("9876543210")
        assertEquals("Returned", track.text(R.id.tv_track_positive_card_status))
        assertEquals(color(R.color.colorTextError), track.statusColor())
        assertNotNull(track.statusIcon())
        assertTrue(track.shown(R.id.tv_track_positive_revert))
        // The returned card's reasons are listed in server order, and the card has no post details
        // because it was not sent.
        assertEquals(listOf("No photo", "No signature"), track.reasons())
        assertFalse(track.shown(R.id.tv_track_positive_post_status))

        // Pending: no status type, no reasons, sent by post without a bar code yet.
        track.checkCard("3000000003")
        // With no status type, the status text keeps the normal colour and has no icon.
        assertEquals(color(R.color.colorTextNormal), track.statusColor())
        assertNull(track.statusIcon())
        assertFalse(track.shown(R.id.tv_track_positive_revert))
        assertEquals(emptyList<String>(), track.reasons())
        assertEquals("Sent", track.text(R.id.tv_track_positive_post_status))
        assertTrue(track.shown(R.id.tv_track_positive_post_status))
        assertFalse(track.shown(R.id.tv_track_positive_post_bar))
        assertFalse(track.shown(R.id.tv_track_positive_post_link))

        // Checking a posted card and then the returned one again must clear the post views and
        // restore its reasons, so nothing carries over from the previous card.
        track.checkCard("0123456789")
        track.checkCard("9876543210")
        assertEquals(listOf("No photo", "No signature"), track.reasons())
        assertFalse(track.shown(R.id.tv_track_positive_post_status))
        assertFalse(track.shown(R.id.tv_track_positive_post_bar))
        assertFalse(track.shown(R.id.tv_track_positive_post_link))
    }

    @Test
    fun repliesWithoutACardShowTheServersMessageOrTheirOwn() {
        val track = trackScreen().get()
        track.checkCard("0123456789")
        // A not-found reply shows the server's own message, and errorCode 1 and 2 replies show the
        // app's empty and unknown messages.
        track.checkError("1111111111", "Card 1111111111 was not found")
        track.checkError("4000000004", message(R.string.track_check_error_empty))
        track.checkError("5000000005", message(R.string.global_net_error_unknown))
    }

    @Test
    fun serverErrorBadReplyAndLostConnectionShowTheirMessages() {
        val track = trackScreen().get()
        track.checkCard("0123456789")
        // With trackFailure at 500 the same number that worked before must now show the logical
        // error message. Resetting it to null restores normal replies.
        server.trackFailure = 500
        track.checkError("0123456789", message(R.string.track_check_error_logical))
        server.trackFailure = null
        // Card 6000000006 has a WhenUpdated with no time part, and that reply must show the
        // unknown error.
        track.checkError("6000000006", message(R.string.global_net_error_unknown))
        // With the server stopped, the request cannot connect and the network message must show.
        server.stop()
        track.checkError("0123456789", message(R.string.track_check_error_network))
    }

    @Test
    fun comingBackShowsTheLastStatusForTheSameNumberOnly() {
        val screen = trackScreen()
        val track = screen.get()
        track.checkCard("0123456789")
        // A full pause, stop, restart, start and resume round trip. Only one request may be
        // recorded afterwards, so coming back with the same number shows the last status without
        // asking the server again.
        screen.pause().stop().restart().start().resume()
        AppHost.waitUntil { track.card().visibility == View.VISIBLE }
        assertEquals("Registration card 0123456789", track.text(R.id.tv_track_positive_card_number))
        assertEquals(1, server.trackRequests.size)

        // Another number typed but not checked: coming back asks for that card instead.
        track.findViewById<EditText>(R.id.te_track_certificate).setText("9876543210")
        screen.pause().stop().restart().start().resume()
        AppHost.waitUntil { track.card().visibility == View.VISIBLE }
        assertEquals("Registration card 9876543210", track.text(R.id.tv_track_positive_card_number))
        // The untyped-but-unchecked number is what gets requested on return, appended after the
        // first request.
        assertEquals(listOf("0123456789", "9876543210"), server.trackRequests)
    }

    companion object {
        /** The stand-in server's data with more cards: a pending one, replies without a card, and a bad date. */
        val CARDS: String = ObjectMapper().let { json ->
            @Suppress("UNCHECKED_CAST")
            val data = json.readValue(java.io.File(StandInServer.DATA_FILE), Map::class.java) as Map<String, Any?>
            // The cast binds tighter than +, and + binds tighter than the infix to. So the new
            // cards are appended to the file's card list, and the pair then replaces the "cards"
            // key in the copy of the data.
            json.writeValueAsString(data + ("cards" to data["cards"] as List<*> + listOf(
                mapOf("RegCardNum" to "3000000003", "postSent" to 1, "CardStatus" to "Being processed",
                    "WhenUpdated" to "2026-11-28 09:00:00", "WhenUpdated_str" to "28.11.2026 09:00", "postStatus" to "Sent"),
                mapOf("RegCardNum" to "4000000004", "errorCode" to 1, "postSent" to 0),
                mapOf("RegCardNum" to "5000000005", "errorCode" to 2, "postSent" to 0),
                mapOf("RegCardNum" to "6000000006", "postSent" to 0, "WhenUpdated" to "28.11.2026"))))
        }
    }
}
