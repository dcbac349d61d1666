package app.di

import com.ironz.binaryprefs.exception.ExceptionHandler
import timber.log.Timber

/**
 * Shared Binaryprefs exception handler that sends every exception to the composite
 * logger.
 */
object ErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        Timber.e(e)
    }
}
