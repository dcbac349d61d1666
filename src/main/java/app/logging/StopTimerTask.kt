/*
 * A TimerTask that, when it fires, resets the app's certificate year and then clears the app's
 * reference to its stop task.
 */
package app.logging

import com.ixlano.myzno.MyZNOApp
import java.util.TimerTask

class StopTimerTask( private val app : MyZNOApp) : TimerTask(){
    override fun run() {
        app.resetCertificateYear()
        // Cancelling and clearing leaves no pending stop task; an already-null field is skipped.
        app.stopTimerTask?.cancel()
        app.stopTimerTask = null
    }
}
