/*
 * Walks a logged-in participant through the agreement screen. The accept button unlocks only after
 * the checkbox is ticked, and accepting opens the exam screen and sends the agreement notice to
 * the server. A later login then skips the agreement.
 */
package com.ixlano.myzno.ui.activity.agreement

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import host.AppHost
import host.HostRunner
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
import server.StandInServer
import testing.Participants

@RunWith(HostRunner::class)
class AgreementActivityTest {

    /**
     * Started in the field initializer, so every test instance gets a fresh server, which tearDown
     * stops together with Koin.
     */
    private val server: StandInServer = Participants.startServer()
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        server.stop()
        StandAloneContext.stopKoin()
    }

    private fun nextScreen(): String {
        // Waits for an activity start, then pops its intent and returns the class name.
        AppHost.waitUntil { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity.component!!.className
    }

    @Test
    fun acceptingStoresTheVersionNotifiesTheServerAndOpensTheExamScreen() {
        Participants.fullAppConfig(server)
        Participants.logIn()
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        val accept = agreement.findViewById<Button>(R.id.bt_agreement_agree)
        assertFalse(accept.isEnabled)

        agreement.findViewById<CheckBox>(R.id.cb_agreement_agree).performClick()
        assertTrue(accept.isEnabled)
        accept.performClick()

        assertEquals(ExamActivity::class.java.name, nextScreen())
        // Started services are run on every poll, so a service started by the accept click still
        // gets to send the notice.
        AppHost.waitUntil { AppHost.runStartedServices(); server.agreements.isNotEmpty() }
        val notice = server.agreements.single()
        // The 1 is the agreement version sent with the notice.
        assertEquals(listOf(Participants.CERT, Participants.YEAR, 1), listOf(notice["cert"], notice["year"], notice["ver"]))

        // The accepted version is kept: the next login of this version goes straight to the exams.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.tiet_login_pin).setText(Participants.PIN)
        // Waits for the login button to be enabled before clicking it, so the click is not lost on
        // a disabled button.
        AppHost.waitUntil { login.findViewById<Button>(R.id.bt_login_login).isEnabled }
        login.findViewById<Button>(R.id.bt_login_login).performClick()
        assertEquals(ExamActivity::class.java.name, nextScreen())
    }
}
