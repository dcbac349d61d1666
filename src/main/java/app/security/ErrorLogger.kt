/*
 * Routes exceptions reported by the binaryprefs library to Timber's error log.
 */
package app.security

import com.ironz.binaryprefs.exception.ExceptionHandler

object ErrorLogger : ExceptionHandler {
    override fun handle(exception: Exception) {
        timber.log.Timber.e(exception)
    }
}
