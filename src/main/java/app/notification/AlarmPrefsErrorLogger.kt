package app.notification

import com.ironz.binaryprefs.exception.ExceptionHandler
import timber.log.Timber

/**
 * Forwards every alarm-preferences read exception to Timber for logging.
 */
object AlarmPrefsErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        Timber.e(e)
    }
}
