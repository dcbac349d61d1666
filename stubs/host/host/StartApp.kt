/*
 * The start command's launcher: runs the app in Robolectric as the Android host would. The host
 * creates MyZNOApp, then this starts the stand-in server and the launcher activity SplashScreen,
 * and follows each activity the app opens, running the main looper, the app's background work,
 * the services it starts and the push messages the server sends. For each screen it prints the
 * activity's name and the texts it shows; the last screen is saved to target/screens/last.png.
 */
package host

import android.app.Activity
import com.ixlano.myzno.service.ZNOFirebaseMessagingService
import com.ixlano.myzno.ui.activity.splash.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import java.io.File

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StandInServer().start()
        try {
            var screen: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            show(screen)
            var quiet = 0
            // Unlike a device, where the app runs until it is left, the run ends after 20 rounds
            // in a row, each at least 250 ms, that start no new activity.
            while (quiet < 20) {
                AppHost.runFor(250)
                AppHost.deliverPush(server, ZNOFirebaseMessagingService::class.java)
                AppHost.runStartedServices()
                val started = AppHost.startActivities()
                if (started.isEmpty()) quiet++ else quiet = 0
                started.forEach {
                    screen = it
                    show(it)
                }
            }
            AppHost.screenshot(screen, File("target/screens/last.png"))
            println("Last screen saved to target/screens/last.png")
        } finally {
            server.stop()
        }
    }

    private fun show(activity: Activity) {
        AppHost.runFor(300)
        println("== ${activity.javaClass.simpleName}")
        AppHost.texts(activity).forEach { println("   $it") }
    }
}
