/*
 * Sends every exception reported by binaryprefs to Timber's error log.
 */
package app.logging

import com.ironz.binaryprefs.exception.ExceptionHandler
import timber.log.Timber

object ExceptionLogger : ExceptionHandler{
    override fun handle(e: Exception?) {
        Timber.e(e)
    }

}
