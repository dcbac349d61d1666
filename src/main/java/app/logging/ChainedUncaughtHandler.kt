/*
 * Logs each uncaught throwable, tagged with its thread name, through Timber, then passes it on to
 * the wrapped handler.
 */
package app.logging

import timber.log.Timber

class ChainedUncaughtHandler(private val defaultHandler :Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler{
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.d(throwable,"Uncaught throwable in thread ${thread.name}")
        defaultHandler.uncaughtException(thread,throwable)
    }
}
