/*
 * Stand-in for the parts of the Android host that Robolectric leaves to its user: it sets the
 * process's default uncaught-exception handler and the device key store before the app starts,
 * runs the main looper while the app's background work goes on, starts the activities and
 * services that the app asked for (as the system would), delivers push data messages to the app's
 * messaging service, and reads or draws what a screen shows.
 */
package host

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.io.File
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.internal.bytecode.Sandbox

/** Runs a test class under Robolectric on a host prepared as a device would be. */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreProvider.install()
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Only prints the error and the process goes on, whereas on a device the default
            // handler ends the app's process.
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread: $e") }
        }
    }

    /**
     * A device starts the app in a new process, but Robolectric keeps the classes of the last test with their
     * static state: what the last app start initialized in TrustKit is cleared (it refuses a second initialization),
     * and so is the Koin context that MyZNOApp loads its modules into.
     */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val koin = sandbox.bootstrappedClass<Any>(org.koin.standalone.StandAloneContext::class.java)
        koin.getMethod("stopKoin").invoke(koin.getField("INSTANCE").get(null))
        for ((type, field) in listOf("TrustKit" to "trustKitInstance", "pinning.TrustManagerBuilder" to "baselineTrustManager")) {
            sandbox.bootstrappedClass<Any>(Class.forName("com.datatheorem.android.trustkit.$type"))
                .getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

object AppHost {

    /** Runs the main looper, its clock moving with real time, until [done] holds, while background threads do their work. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The main looper runs only inside waitUntil and runFor; between calls its queued
            // messages wait, unlike a device's main thread, which runs them all the time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Lets [millis] of main-looper time pass, with background work running alongside. */
    fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * The activities the app started since the last call, created and shown as the system would.
     * A task stack comes top first, so they are built from the bottom up: the last one is on top.
     */
    fun startActivities(): List<Activity> {
        val intents = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        return intents.reversed().map { intent ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // Earlier activities are left resumed: nothing pauses or stops the activity below, as
            // the system would when a new one comes on top.
            Robolectric.buildActivity(type, intent).setup().get()
        }
    }

    /** Starts each service the app asked for (e.g. the job service for a due job) and hands it its intent. */
    fun runStartedServices(): Int {
        var count = 0
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return count
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(type, intent).create().startCommand(0, ++count)
        }
    }

    /** Delivers the data messages the server queued for this device's token, as the push host would. */
    fun deliverPush(server: StandInServer, service: Class<out FirebaseMessagingService>): Int {
        val token = FirebaseInstanceId.getInstance().token ?: return 0
        val messages = server.takeMessages(token)
        messages.forEach { Robolectric.buildService(service).create().get().onMessageReceived(RemoteMessage(it)) }
        return messages.size
    }

    /** The texts of the shown TextViews (buttons included) of [activity], top to bottom. */
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), into) }
    }

    /** Draws [activity]'s window into a PNG file. Needs Robolectric's native graphics mode. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val width = 1080
        val height = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
