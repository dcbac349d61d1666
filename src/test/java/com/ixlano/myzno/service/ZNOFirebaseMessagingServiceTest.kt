/*
 * Delivers FCM data messages and token refreshes to the app and checks what they trigger. Exam and
 * news updates run their fetch jobs, and malformed update messages start nothing. A config message
 * the app rejects makes it ask again. A new token resets the logins and asks for config with that
 * token. Pushes reach the app either directly through Jobs.push or from messages queued on the
 * server through Jobs.deliverPush.
 */
package com.ixlano.myzno.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.config.service.local.AppConfigStorage
import com.google.firebase.iid.FirebaseInstanceId
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import host.AppHost
import host.HostRunner
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RuntimeEnvironment
import server.StandInServer
import testing.Jobs
import testing.Jobs.test
import testing.NewsData
import testing.Participants
import testing.Participants.date

/** Push data messages and new tokens, delivered as FCM does. */
@RunWith(HostRunner::class)
class ZNOFirebaseMessagingServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val koin get() = StandAloneContext.getKoin()
    /**
     * Read through the getter each time, so after the instance-ID preferences are cleared it
     * returns the new token.
     */
    private val token get() = FirebaseInstanceId.getInstance().token!!
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun examUpdateMessageFetchesTheExamDataAndShowsOneNotificationPerKindOfChange() {
        // Biology starts with no place.
        server = Participants.startServer(Participants.participant(examdata = Jobs.examdata(
            test(1, "Mathematics", date(10)), test(2, "History", date(20)), test(3, "Biology", null, place = null))))
        Participants.fullAppConfig(server!!)
        Participants.logIn()
        Jobs.loadExamData()
        // The new data moves Mathematics to day 12 with status 1, moves History by one day and
        // gives Biology its place: one change of each kind.
        server!!.setExamdata(Participants.CERT, Participants.YEAR, Jobs.examdata(
            test(1, "Mathematics", date(12), status = 1), test(2, "History", date(21)), test(3, "Biology", null)))

        server!!.queueUpdate(token, "EXAM", 60)
        assertEquals(1, Jobs.deliverPush(server!!))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Jobs.runUntil { manager.activeNotifications.size == 3 }
        // Keyed by the last segment of the tag plus the id, for example TAG_EXAM_DATE/1, so each
        // notification is matched on both.
        val shown = manager.activeNotifications.associate { it.tag.substringAfterLast('.') + "/" + it.id to it.notification }
        assertEquals(mapOf(
            "TAG_EXAM_DATE/1" to "The dates of these tests have changed: Mathematics, History.",
            "TAG_EXAM_PLACE_NEW/0" to "The place of your test is now known.",
            "TAG_EXAM_RESULT_NEW/0" to "The result of the test Mathematics is available."),
            shown.mapValues { it.value.extras.getCharSequence(Notification.EXTRA_TEXT).toString() })
    }

    @Test
    fun newsUpdateMessageFetchesTheNewsAndMalformedUpdatesScheduleNothing() {
        server = StandInServer(NewsData.json(NewsData.post(1, "Registration opens", hoursAgo = 2))).start()
        // A non-numeric time, an unknown typ and a msg other than UPDATE are each dropped, so no
        // job starts.
        Jobs.push(mapOf("msg" to "UPDATE", "typ" to "NEWS", "time" to "soon"))
        Jobs.push(mapOf("msg" to "UPDATE", "typ" to "RESULTS", "time" to "0"))
        Jobs.push(mapOf("msg" to "NOTICE", "typ" to "NEWS", "time" to "0"))
        assertEquals(0, Jobs.start())

        Jobs.push(mapOf("msg" to "UPDATE", "typ" to "NEWS", "time" to "30"))
        Jobs.runUntil { Jobs.newsTitles().isNotEmpty() }
        assertEquals(listOf("Registration opens"), Jobs.newsTitles())
    }

    @Test
    fun aBadConfigMessageAsksForTheConfigAgain() {
        server = Participants.startServer()
        val useCase = koin.get<AppConfigUseCase>()
        Participants.await(CompletableDeferred<Unit>()) { useCase.execute(AppConfigUseCase.Request.OnTokenRefresh(token, it)) }
        Participants.await(CompletableDeferred<Unit>()) { useCase.execute(AppConfigUseCase.Request.OnAppConfigRequest(it)) }
        // The config message the server sent for the token is taken off its queue so it can be
        // pushed again with one field altered.
        val config = server!!.takeMessages(token).single()

        // Replacing ver makes the message one the app rejects, so the app sends a second config
        // request with the same token.
        Jobs.push(config + ("ver" to "v2"))
        Jobs.runUntil { server!!.configRequests.size == 2 }
        // Runs on for a while to show that no third request follows.
        AppHost.runFor(500)
        assertEquals(listOf(token, token), server!!.configRequests)
        assertEquals(1, Jobs.deliverPush(server!!))
        AppHost.waitUntil { koin.get<AppConfigStorage>().getAppConfig().isFullAppConfigSet }
    }

    @Test
    fun newTokenResetsTheLoginsAndAsksForTheConfigAgain() {
        server = Participants.startServer()
        Participants.fullAppConfig(server!!)
        Participants.logIn()
        val oldToken = token
        // Clearing the Firebase instance-ID preferences makes the next token read return a
        // different token, as the old-then-new config requests show.
        app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().clear().commit()

        Jobs.inBackground(ZNOFirebaseInstanceIdService::class.java) { it.onNewToken(token) }
        assertEquals(listOf(oldToken, token), server!!.configRequests)
        val loggedIn = Participants.await(CompletableDeferred<CertificateYear>()) {
            koin.get<LoginUseCase>().execute(LoginUseCase.Request.GetLoggedInCertificateYear(it))
        }
        // The new token logs the participant out locally, so no certificate year is logged in.
        assertEquals(CertificateYear.empty(), loggedIn)

        assertEquals(1, Jobs.deliverPush(server!!))
        val storage = koin.get<AppConfigStorage>()
        AppHost.waitUntil { storage.getAppConfig().isFullAppConfigSet && storage.getAppConfig().regToken == token }
        // The server is then told of the logout of the earlier login.
        Jobs.runUntil { server!!.logouts.size == 1 }
        assertEquals(Participants.CERT, server!!.logouts[0]["cert"])
        // Logging in again works once the new config is stored.
        Participants.logIn()
    }

    @Test
    fun newTokenBeforeTheConfigIsSetIsStoredAndTheConfigAskedFor() {
        server = Participants.startServer()
        Jobs.inBackground(ZNOFirebaseInstanceIdService::class.java) { it.onNewToken(token) }
        // With no config yet, the token is already stored as regToken.
        assertEquals(token, koin.get<AppConfigStorage>().getAppConfig().regToken)
        Jobs.runUntil { server!!.configRequests.isNotEmpty() }
        assertEquals(listOf(token), server!!.configRequests)
    }
}
