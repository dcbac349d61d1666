package app.di

import app.common.Logger
import app.prefs.DebugLogger
import g.c.a_2
import g.c.f_2
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(
    key: f_2.Key,
    val logger: Logger
) : a_2(key),
    CoroutineExceptionHandler {
    /**
     * Throws ClassCastException unless the logger is a DebugLogger, which is what SimpleFactory
     * provides.
     */
    override fun handleException(context: f_2, exception: Throwable) {
        (logger as DebugLogger).error(exception, "CoroutineExceptionHandler")
    }
}
