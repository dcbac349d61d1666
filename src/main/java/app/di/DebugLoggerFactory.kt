/*
 * Stateless definition function that returns a DebugLogger typed as Any. It never reads the
 * parameter list.
 */
package app.di

import app.prefs.DebugLogger

object DebugLoggerFactory :
    Function1<org.koin.core.parameter.ParameterList, Any> {

    /**
     * Returns a new DebugLogger on each call. LoggingExceptionHandler casts the Logger back to
     * this type.
     */
    override fun invoke(parameters: org.koin.core.parameter.ParameterList): Any =
        DebugLogger()
}
