/*
 * Exercises the login screen against a local participant server. Each test starts the server with
 * some participants, points the app at it through Participants.fullAppConfig, and builds
 * LoginActivity with Robolectric. The extension helpers type the certificate, PIN and year and tap
 * Login once it enables. The test then either reads the class name of the next started activity or
 * waits for an error text while checking that nothing was started. Saved logins are read back from
 * Koin's LoginStorage, keyed by certificate and year. tearDown stops whichever server is current
 * and stops Koin.
 */
package com.ixlano.myzno.ui.activity.login

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.support.v7.app.AlertDialog
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import app.login.local.LoginStorage
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.ui.activity.about.AboutActivity
import com.ixlano.myzno.ui.activity.agreement.AgreementActivity
import com.ixlano.myzno.ui.activity.news.NewsActivity
import com.ixlano.myzno.ui.activity.track.TrackActivity
import host.AppHost
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import testing.Participants
import testing.Participants.CERT
import testing.Participants.PIN

@RunWith(HostRunner::class)
class LoginActivityTest {

    /**
     * Nullable and reassignable because some tests start the server themselves or replace it
     * partway through. tearDown stops whichever server is stored here last.
     */
    private var server: StandInServer? = null
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One less than Participants.YEAR, kept as a string because the spinner items and
     * CertificateYear both take strings.
     */
    private val lastYear get() = (Participants.YEAR.toInt() - 1).toString()

    @After
    fun tearDown() {
        server?.stop()
        StandAloneContext.stopKoin()
    }

    /** The server holding [participants], the app configured for it, and its login screen. */
    private fun loginScreen(vararg participants: Map<String, Any?> = arrayOf(Participants.participant()), version: Int = 1): LoginActivity {
        // fullAppConfig runs before the activity is built, so the screen talks to this server.
        // Storing the server in the field lets tearDown stop it.
        server = Participants.startServer(*participants, version = version).also { Participants.fullAppConfig(it) }
        return openLogin()
    }

    /** The login screen once its startup checks ran: a stored login's certificate is filled in. */
    private fun openLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
        // Waits 1500 ms for the startup checks. When a login is stored it also waits until the
        // certificate field shows CERT, so a test starts from the prefilled state and not from a
        // field that is still being filled.
        AppHost.runFor(1500)
        if (stored() != null) AppHost.waitUntil { it.findViewById<EditText>(R.id.tiet_login_certificate).text.toString() == CERT }
    }

    private fun LoginActivity.type(cert: String, pin: String, year: String = Participants.YEAR) {
        findViewById<EditText>(R.id.tiet_login_certificate).setText(cert)
        findViewById<EditText>(R.id.tiet_login_pin).setText(pin)
        // The year is chosen by its position in the activity's yearsAdapter, so only years the
        // adapter lists can be selected.
        findViewById<Spinner>(R.id.sp_login_year).setSelection(yearsAdapter.getPosition(year))
    }

    /** Types the login and taps Login once it is enabled, as a user would. */
    private fun LoginActivity.logIn(cert: String, pin: String, year: String = Participants.YEAR) {
        type(cert, pin, year)
        val button = findViewById<Button>(R.id.bt_login_login)
        // The button enables only after the typed values are checked, so clicking earlier would do
        // nothing.
        AppHost.waitUntil { button.isEnabled }
        button.performClick()
    }

    private fun nextScreen(): String {
        val app = shadowOf(app)
        AppHost.waitUntil { app.peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns, whereas peek leaves it. Successive
        // calls therefore report successive screens.
        return app.nextStartedActivity.component!!.className
    }

    private fun LoginActivity.waitForError(message: Int) {
        val text = getString(message)
        AppHost.waitUntil { AppHost.texts(this).contains(text) }
        // Once the error is on screen, no activity may have been started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * null when no login is stored for CERT in that year.
     */
    private fun stored(year: String = Participants.YEAR) =
        StandAloneContext.getKoin().get<LoginStorage>().getLogin(CertificateYear(CERT, year))

    private fun networkOff() {
        // With no active network info, the app's connectivity check sees no network.
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    @Test
    fun onlineLoginStoresTheLoginAndOpensTheAgreementOnTheFirstLogin() {
        val login = loginScreen()
        val year = Participants.YEAR.toInt()
        // The adapter lists the current year and the two before it, newest first.
        assertEquals(listOf("$year", "${year - 1}", "${year - 2}"), (0 until login.yearsAdapter.count).map { login.yearsAdapter.getItem(it) })

        login.logIn(CERT, PIN)

        assertEquals(AgreementActivity::class.java.name, nextScreen())
        assertTrue(stored()!!.authToken.isNotBlank())
        assertEquals(CertificateYear(CERT, Participants.YEAR), (app as MyZNOApp).certificateYear)
        // A successful login clears the PIN field.
        assertEquals("", login.findViewById<EditText>(R.id.tiet_login_pin).text.toString())
    }

    @Test
    fun loginIsEnabledOnlyForASevenCharacterCertificateAndAFourDigitPinWhileNotBusy() {
        val login = loginScreen()
        val button = login.findViewById<Button>(R.id.bt_login_login)
        assertFalse(button.isEnabled)
        login.type("123456", PIN)
        assertFalse(button.isEnabled)
        login.type(CERT, "123")
        assertFalse(button.isEnabled)
        login.type(CERT, PIN)
        assertTrue(button.isEnabled)
        // Sending the progress event directly simulates a running request, and it disables the
        // button even though the input is valid.
        login.handleEvent(BaseView.BaseToEvent.OnProgress(true))
        assertFalse(button.isEnabled)
    }

    @Test
    fun onlineLoginRefusalsShowTheirErrors() {
        // The second participant is cancelled. CERT with PIN 4321 gives the wrong-PIN error, and
        // 7654321/4321 gives the cancelled error; neither stores a login.
        val login = loginScreen(Participants.participant(), Participants.participant(cert = "7654321", pin = "4321", cancelled = true))

        login.logIn(CERT, "4321")
        login.waitForError(R.string.login_error_wrong_cert_or_pin_or_year)

        login.logIn("7654321", "4321")
        login.waitForError(R.string.login_error_certificate_canceled)
        assertNull(stored())
    }

    @Test
    fun anUnreachableServerFallsBackToTheOfflineLogin() {
        // The first login goes online and stores the login. The server is then stopped while the
        // network still reports as connected, so the reopened screen must fall back.
        server = Participants.startServer().also { Participants.fullAppConfig(it) }
        Participants.logIn()
        server!!.stop()
        val login = openLogin()

        login.logIn(CERT, PIN)

        assertEquals(AgreementActivity::class.java.name, nextScreen())
    }

    @Test
    fun offlineLoginLetsTheStoredParticipantInWithItsPin() {
        server = Participants.startServer().also { Participants.fullAppConfig(it) }
        Participants.logIn()
        val before = stored()!!
        networkOff()
        val login = openLogin()

        login.logIn(CERT, PIN)

        assertEquals(AgreementActivity::class.java.name, nextScreen())
        // An offline login leaves the stored PIN hash unchanged.
        assertEquals(before.pinHash, stored()!!.pinHash)
    }

    @Test
    fun offlineLoginRefusesAWrongPinAndAnUnknownLogin() {
        server = Participants.startServer().also { Participants.fullAppConfig(it) }
        Participants.logIn()
        networkOff()
        val login = openLogin()

        login.logIn(CERT, "4321")
        login.waitForError(R.string.login_error_wrong_cert_or_pin_or_year)

        // No login is stored for lastYear, so an offline login has nothing to check against and
        // asks for the internet.
        login.logIn(CERT, PIN, lastYear)
        login.waitForError(R.string.login_error_internet_required)
    }

    @Test
    fun aNewerVersionOnTheServerShowsTheDialogWhoseYesOpensTheStoreListing() {
        // With version 1 on the server no update dialog appears. The server is then restarted with
        // version 2 and the screen reopened.
        loginScreen(version = 1).also {
            assertNull(it.supportFragmentManager.findFragmentByTag("DIALOG_NEW_APP_VERSION_TAG"))
        }
        server!!.stop()
        server = Participants.startServer(version = 2)
        val login = openLogin()

        AppHost.waitUntil { login.supportFragmentManager.findFragmentByTag("DIALOG_NEW_APP_VERSION_TAG") != null }
        val dialog = login.supportFragmentManager.findFragmentByTag("DIALOG_NEW_APP_VERSION_TAG") as DialogFragment
        val alert = dialog.dialog as AlertDialog
        assertTrue(alert.isShowing)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runFor(200)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=${app.packageName}", intent.dataString)
    }

    @Test
    fun loginScreenExtrasHelpLastYearMenuAndCheck() {
        // The stored login is for lastYear, so the reopened screen prefills CERT and selects that
        // year.
        server = Participants.startServer(Participants.participant(year = lastYear)).also { Participants.fullAppConfig(it) }
        Participants.logIn(year = lastYear)
        val login = openLogin()
        AppHost.waitUntil { login.findViewById<Spinner>(R.id.sp_login_year).selectedItem == lastYear }
        assertEquals(CERT, login.findViewById<EditText>(R.id.tiet_login_certificate).text.toString())

        login.findViewById<View>(R.id.iv_login_certificate_help).performClick()
        AppHost.runFor(200)
        assertTrue(login.tooltip!!.isShowing)

        // Each menu item and the Check button start their own screen. nextScreen consumes each
        // intent, so every assertion sees only the latest one.
        shadowOf(login).clickMenuItem(R.id.login_menu_about)
        assertEquals(AboutActivity::class.java.name, nextScreen())
        shadowOf(login).clickMenuItem(R.id.login_menu_news)
        assertEquals(NewsActivity::class.java.name, nextScreen())
        login.findViewById<Button>(R.id.bt_login_check).performClick()
        assertEquals(TrackActivity::class.java.name, nextScreen())
    }
}
