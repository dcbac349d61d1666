package app.di

import com.ironz.binaryprefs.exception.ExceptionHandler
import app.logging2.Logger

/**
 * Shared Binaryprefs exception handler that sends every exception to the composite
 * logger.
 */
object ErrorLogger : ExceptionHandler {
    override fun handle(e: Exception) {
        Logger.Companion.COMPOSITE.error(e)
    }
}
