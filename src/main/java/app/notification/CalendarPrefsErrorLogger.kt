package app.notification

import com.ironz.binaryprefs.exception.ExceptionHandler
import app.logging2.b_2

/**
 * Forwards every calendar-preferences read exception to b_2.d.b for logging.
 */
object CalendarPrefsErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        b_2.d.b(e)
    }
}
