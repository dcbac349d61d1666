package app.di

import app.common.Logger
import app.prefs.DebugLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(
    key: CoroutineContext.Key<*>,
    val logger: Logger
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * Throws ClassCastException unless the logger is a DebugLogger, which is what DebugLoggerFactory
     * provides.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        (logger as DebugLogger).error(exception, "CoroutineExceptionHandler")
    }
}
