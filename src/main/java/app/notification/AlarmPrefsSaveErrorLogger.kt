package app.notification

import com.ironz.binaryprefs.exception.ExceptionHandler
import timber.log.Timber

/**
 * Forwards every alarm-preferences save exception to Timber for logging.
 */
object AlarmPrefsSaveErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        Timber.e(e)
    }
}
