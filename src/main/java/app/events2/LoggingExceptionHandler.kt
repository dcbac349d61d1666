/*
 * Coroutine exception handler that sends uncaught coroutine failures to the logger's error method
 * under a fixed message.
 */
package app.events2

import app.common.Logger
import app.prefs.DebugLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(key: CoroutineContext.Key<*>, private val logger: Logger) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * The logger must be a DebugLogger; any other implementation makes this cast throw
     * ClassCastException.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        (logger as DebugLogger).error(exception, "CoroutineExceptionHandler")
    }
}
