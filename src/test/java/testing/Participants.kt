/*
 * Sets up a participant for tests that need one. It can build exam data, dates and participant
 * entries for the server's data, start the server with them, and bring the app to a full config.
 * It can then log in, all through the app's own use cases. await carries each use-case call: it
 * sends the request with a CompletableDeferred and runs the main looper until the app completes
 * it. fullAppConfig must run before logIn, and both need a started server and a HostRunner test.
 */
package testing

import app.config.service.local.AppConfigStorage
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.iid.FirebaseInstanceId
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.service.ZNOFirebaseMessagingService
import com.ixlano.myzno.ui.activity.splash.SplashScreen
import host.AppHost
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * A participant logged in on the stand-in server, for tests that need one (exam screen, documents,
 * settings, jobs). Use, in a host.HostRunner test (@After: server.stop()):
 *
 *     val server = Participants.startServer(Participants.participant(examdata = """{... "TestDate": "${Participants.date(3)}" ...}"""))
 *     Participants.fullAppConfig(server)
 *     Participants.logIn()      // then e.g. Robolectric.buildActivity(ExamActivity::class.java).setup()
 */
object Participants {

    const val CERT = "1234567"
    const val PIN = "1234"

    private val kyiv: TimeZone = TimeZone.getTimeZone("Europe/Kiev")

    /** This year in Kyiv time: the year the login screen preselects. */
    val YEAR: String get() = Calendar.getInstance(kyiv).get(Calendar.YEAR).toString()

    /** The Kyiv date [days] from today at [time], as the server writes dates ("2026-05-23 11:00:00"). */
    fun date(days: Int, time: String = "11:00:00"): String {
        // Adding to DAY_OF_MONTH rolls over months and years, so days = -20 early in a month lands
        // in the previous month.
        val day = Calendar.getInstance(kyiv).apply { add(Calendar.DAY_OF_MONTH, days) }
        // Only the date part is formatted, in Kyiv time. The time string is appended exactly as
        // given, for example "2026-05-23" plus " 11:00:00".
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = kyiv }.format(day.time) + " " + time
    }

    /** Examdata with no tests: a participant the server knows, whose exam screen is empty. */
    fun emptyExamdata(cert: String = CERT, year: String = YEAR) =
        """{"info": {"CertNum": "$cert", "CertYear": "$year"}, "infopage": null, "subjLinks": null, "test_info": []}"""

    /** One participant of the server's data: [examdata] is the JSON body the server answers on POST examdata. */
    fun participant(
        cert: String = CERT,
        pin: String = PIN,
        year: String = YEAR,
        cancelled: Boolean = false,
        examdata: String = emptyExamdata(cert, year)
    ): Map<String, Any?> = mapOf("cert" to cert, "pin" to pin, "year" to year, "cancelled" to cancelled,
        "examdata" to ObjectMapper().readValue(examdata, Map::class.java))

    /**
     * Starts the stand-in server with the default data file whose participants are replaced by
     * [participants]; [version] is the latest app version it reports (the app's own is 1).
     */
    fun startServer(vararg participants: Map<String, Any?> = arrayOf(participant()), version: Int = 1): StandInServer {
        val mapper = ObjectMapper()
        @Suppress("UNCHECKED_CAST")
        val data = mapper.readValue(File(StandInServer.DATA_FILE), Map::class.java) as MutableMap<String, Any?>
        // Only the version and the participant list are replaced; the rest of the default data
        // file stays as it is.
        data["version"] = version
        data["participants"] = participants.toList()
        return StandInServer(mapper.writeValueAsString(data)).start()
    }

    /**
     * Brings the app to a full app config as a device does: the splash's start work (root dir, app
     * version), then the token refresh and config request the login screen sends, and the CONFIG push.
     */
    fun fullAppConfig(server: StandInServer) {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AppHost.waitUntil { app.peekNextStartedActivity() != null }
        // Takes each recorded start until none is left, so the splash's screens do not show up in
        // later checks of started activities.
        while (app.nextStartedActivity != null) Unit
        val useCase = StandAloneContext.getKoin().get<AppConfigUseCase>()
        // The token must already exist; a null token fails here with a NullPointerException.
        val token = FirebaseInstanceId.getInstance().token!!
        // The token refresh is awaited before the config request, and the CONFIG push is delivered
        // only after both.
        await(CompletableDeferred<Unit>()) { useCase.execute(AppConfigUseCase.Request.OnTokenRefresh(token, it)) }
        await(CompletableDeferred<Unit>()) { useCase.execute(AppConfigUseCase.Request.OnAppConfigRequest(it)) }
        AppHost.deliverPush(server, ZNOFirebaseMessagingService::class.java)
        val storage = StandAloneContext.getKoin().get<AppConfigStorage>()
        // Returns only once the stored config is marked full.
        AppHost.waitUntil { storage.getAppConfig().isFullAppConfigSet }
    }

    /** Logs in online through the app's LoginUseCase and makes it the app's certificate year, as the login screen does. */
    fun logIn(cert: String = CERT, pin: String = PIN, year: String = YEAR): CertificateYear {
        val certificateYear = CertificateYear(cert, year)
        val useCase = StandAloneContext.getKoin().get<LoginUseCase>()
        // check throws IllegalStateException when the online login answers false, so later steps
        // never run logged out.
        check(await(CompletableDeferred<Boolean>()) { useCase.execute(LoginUseCase.Request.LoginOnline(certificateYear, pin, it)) })
        (RuntimeEnvironment.getApplication() as MyZNOApp).setCertificateYear(certificateYear)
        return certificateYear
    }

    /** Sends a request carrying [response] and runs the main looper until the app answers it. */
    fun <T> await(response: CompletableDeferred<T>, send: suspend (CompletableDeferred<T>) -> Unit): T {
        // The send suspends only to hand over the request, and the app completes the deferred
        // later.
        runBlocking { send(response) }
        // Polling through AppHost runs the main looper, where the app's answer is delivered.
        AppHost.waitUntil { response.isCompleted }
        // The deferred is already complete here, so await returns its value at once, or rethrows
        // its exception if it failed.
        return runBlocking { response.await() }
    }
}
