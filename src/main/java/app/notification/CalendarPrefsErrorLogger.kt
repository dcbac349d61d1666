package app.notification

import com.ironz.binaryprefs.exception.ExceptionHandler
import timber.log.Timber

/**
 * Forwards every calendar-preferences read exception to Timber for logging.
 */
object CalendarPrefsErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        Timber.e(e)
    }
}
