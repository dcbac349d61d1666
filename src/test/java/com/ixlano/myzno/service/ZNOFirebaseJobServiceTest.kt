/*
 * Schedules single jobs on the dispatcher taken from Koin and checks their effect on the server
 * and whether each job asks to come back. Jobs that depend on the server come back while it is
 * down or while the config is still missing. Jobs that end any other way, including a failed news
 * fetch, do not come back.
 */
package com.ixlano.myzno.service

import app.config.service.local.AppConfigStorage
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.google.firebase.iid.FirebaseInstanceId
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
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
import server.StandInServer
import testing.Jobs
import testing.NewsData
import testing.Participants
import java.io.File

/** The job service runs each job the dispatcher starts and ends it through jobFinished. */
@RunWith(HostRunner::class)
class ZNOFirebaseJobServiceTest {

    private var server: StandInServer? = null
    private val koin get() = StandAloneContext.getKoin()

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun serverLogoutAndAgreementNoticesAreRetriedWhileTheServerIsDown() {
        server = Participants.startServer(Participants.participant(), Participants.participant(cert = "7654321"))
        Participants.fullAppConfig(server!!)
        // The first participant accepts the agreement and then the second logs in, so the pending
        // logout and agreement notices belong to the first cert.
        val first = Participants.logIn()
        Participants.await(CompletableDeferred<Unit>()) { koin.get<LoginUseCase>().execute(LoginUseCase.Request.AcceptAgreement(first, "Maker Model", it)) }
        Participants.logIn(cert = "7654321")
        // With the server stopped, both jobs start but cannot reach it.
        server!!.stop()

        val dispatcher = koin.get<FirebaseJobDispatcher>()
        ZNOFirebaseJobService.scheduleJob(dispatcher, Jobs.TAG + "JOB_TAG_NOTIFY_SERVER_LOGOUT")
        ZNOFirebaseJobService.scheduleJob(dispatcher, Jobs.TAG + "JOB_TAG_NOTIFY_SERVER_AGREEMENT")
        assertEquals(2, Jobs.start())
        AppHost.runFor(2000)
        server!!.start()
        // Both jobs asked to run again after their failed attempts, and the retries deliver
        // exactly one notice of each.
        assertTrue(Jobs.cameBack())
        Jobs.runUntil { server!!.logouts.size == 1 && server!!.agreements.size == 1 }
        assertEquals(Participants.CERT, server!!.logouts[0]["cert"])
        assertEquals(Participants.CERT, server!!.agreements[0]["cert"])
        assertFalse(Jobs.cameBack())
    }

    @Test
    fun configRequestJobAsksWithThePushTokenAndComesBackUntilTheConfigIsSet() {
        server = Participants.startServer()
        val storage = koin.get<AppConfigStorage>()
        // No app config is set yet, so the job must keep asking until the pushed config is stored.
        ZNOFirebaseJobService.scheduleJob(koin.get<FirebaseJobDispatcher>(), Jobs.TAG + "JOB_TAG_CONFIG_REQUEST", 600)
        Jobs.runUntil { server!!.configRequests.isNotEmpty() }
        // The request carries the instance ID token from Firebase.
        assertEquals(listOf(FirebaseInstanceId.getInstance().token), server!!.configRequests)
        assertEquals(1, Jobs.deliverPush(server!!))
        AppHost.waitUntil { storage.getAppConfig().isFullAppConfigSet }
        // The job came back because the config was not yet set when it ran; once the config
        // arrives, its rerun sends no second request.
        assertTrue(Jobs.cameBack())
        AppHost.runFor(1000)
        assertEquals(1, server!!.configRequests.size)
        assertFalse(Jobs.cameBack())
    }

    @Test
    fun cleanCertificateJobDeletesTheFoldersOfAllButTheTwoLastLogins() {
        val certs = listOf("1111111", "2222222", "3333333")
        server = Participants.startServer(*certs.map { Participants.participant(cert = it) }.toTypedArray())
        Participants.fullAppConfig(server!!)
        val root = Participants.await(CompletableDeferred<String>()) { koin.get<AppConfigUseCase>().execute(AppConfigUseCase.Request.GetAppRootDir(it)) }
        val folders = certs.map { cert ->
            Participants.logIn(cert = cert)
            // Keeps the logins more than a second apart, so equal times cannot decide which two
            // logins are the last.
            Thread.sleep(1100)
            // Writing a file makes each cert folder exist and hold content for the job to delete.
            File(root, CertificateYear(cert, Participants.YEAR).folderName).also { File(it, "info.pdf").apply { parentFile.mkdirs() }.writeText("card") }
        }

        Jobs.schedule("JOB_TAG_CLEAN_CERTIFICATE")
        // Only the oldest login's folder goes.
        Jobs.runUntil { !folders[0].exists() }
        assertTrue(folders[1].exists() && folders[2].exists())
        assertFalse(Jobs.cameBack())
    }

    @Test
    fun aFailedNewsFetchEndsItsJobAndLaterJobsStillRun() {
        server = StandInServer(NewsData.json(NewsData.post(1, "Registration opens", hoursAgo = 2))).start()
        server!!.newsFailure = 500
        Jobs.schedule("JOB_TAG_UPDATE_NEWS")
        Jobs.runUntil { server!!.newsRequests.size == 1 }
        // A 500 on the news request ends the job without a retry.
        assertFalse(Jobs.cameBack())

        server!!.newsFailure = null
        Jobs.schedule("JOB_TAG_UPDATE_NEWS")
        Jobs.runUntil { Jobs.newsTitles().isNotEmpty() }
        // The second job made its own request after the failure.
        assertEquals(2, server!!.newsRequests.size)
    }
}
