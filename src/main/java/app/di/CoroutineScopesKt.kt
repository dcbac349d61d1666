package app.di

import app.common.Logger
import h.a.Aa
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Module whose definitions all come from AppModule.invoke.
 */
val module: Function1<org.koin.core.KoinContext, org.koin.dsl.context.ModuleDefinition> =
    org.koin.dsl.module.module(definition = AppModule)

// Supervisor job on the given dispatcher; uncaught exceptions go to the logger.
fun createScope(dispatcher: h.a.A,
                logger: Logger): h.a.F =
    h.a.G.a(
        Aa.a(null, 1, null)
            .plus(dispatcher)
            .plus(LoggingExceptionHandler(CoroutineExceptionHandler.c, logger))
    )
