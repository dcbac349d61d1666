package app.config

import app.config.service.local.AppConfigStorage
import com.google.firebase.iid.FirebaseInstanceId
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.service.ZNOFirebaseMessagingService
import com.ixlano.myzno.ui.activity.login.LoginActivity
import host.AppHost
import host.HostRunner
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import server.StandInServer
import testing.Participants

@RunWith(HostRunner::class)
class AppConfigFlowTest {

    private val server = StandInServer().start()

    @After
    fun tearDown() {
        server.stop()
        StandAloneContext.stopKoin()
    }

    @Test
    fun loginScreenRequestsConfigOnceAndStoresTheKeysFromThePushMessage() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // The !! fails the test at once if no Firebase token is available.
        val token = FirebaseInstanceId.getInstance().token!!
        AppHost.waitUntil { server.configRequests.isNotEmpty() }
        // Exactly one request is expected, and it carries this token.
        assertEquals(listOf(token), server.configRequests)
        // The push comes after the request's answer, whose callback runs on the main thread.
        Participants.await(CompletableDeferred<String>()) {
            StandAloneContext.getKoin().get<AppConfigUseCase>().execute(AppConfigUseCase.Request.GetAppRootDir(it))
        }

        assertEquals(1, AppHost.deliverPush(server, ZNOFirebaseMessagingService::class.java))
        val storage = StandAloneContext.getKoin().get<AppConfigStorage>()
        AppHost.waitUntil { storage.getAppConfig().isFullAppConfigSet }
        assertEquals(token, storage.getAppConfig().regToken)

        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // Running for two seconds gives the second launch time to send a request if it were going
        // to, so the count staying at one shows the full config suppressed it.
        AppHost.runFor(2000)
        assertEquals(1, server.configRequests.size)
        assertTrue(storage.getAppConfig().isFullAppConfigSet)
    }
}
