package app.di

import app.prefs.DebugLogger

object SimpleFactory :
    Function1<k.a.b.c.a_2, Any> {

    /**
     * Returns a new DebugLogger on each call. LoggingExceptionHandler casts the Logger back to
     * this type.
     */
    override fun invoke(p1: k.a.b.c.a_2): Any =
        DebugLogger()
}
