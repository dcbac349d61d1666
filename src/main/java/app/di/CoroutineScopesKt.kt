package app.di

import app.common.Logger
import h.a.Aa
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Module whose definitions all come from AppModule.invoke.
 */
val module: Function1<k.a.b.c_2, k.a.c.a.a_2> =
    k.a.c.c.b_2.a(null, false, false, AppModule, 7, null)

// Supervisor job on the given dispatcher; uncaught exceptions go to the logger.
fun createScope(dispatcher: h.a.A,
                logger: Logger): h.a.F =
    h.a.G.a(
        Aa.a(null, 1, null)
            .plus(dispatcher)
            .plus(LoggingExceptionHandler(CoroutineExceptionHandler.c, logger))
    )
