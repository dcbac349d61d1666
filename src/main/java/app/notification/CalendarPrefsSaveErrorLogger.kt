package app.notification

import com.ironz.binaryprefs.exception.ExceptionHandler
import timber.log.Timber

/**
 * Forwards every calendar-preferences save exception to Timber for logging.
 */
object CalendarPrefsSaveErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        Timber.e(e)
    }
}
