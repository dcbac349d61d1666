/*
 * Exposes the Koin module built from AppModule and a helper that builds a coroutine scope whose
 * uncaught failures are reported to the app logger.
 */
@file:JvmName("CoroutineScopesKt")

package app.di

import app.common.Logger
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Koin calls this with its context to get a ModuleDefinition that AppModule.invoke fills.
 */
val appModule: Function1<org.koin.core.KoinContext, org.koin.dsl.context.ModuleDefinition> =
    org.koin.dsl.module.module(definition = AppModule)

// Supervisor job on the given dispatcher; uncaught exceptions go to the logger.
fun createScope(dispatcher: kotlinx.coroutines.CoroutineDispatcher,
                logger: Logger): kotlinx.coroutines.CoroutineScope =
    kotlinx.coroutines.CoroutineScope(
        SupervisorJob()
            .plus(dispatcher)
            .plus(LoggingExceptionHandler(CoroutineExceptionHandler.Key, logger))
    )
