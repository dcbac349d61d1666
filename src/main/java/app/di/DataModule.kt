/*
 * Builds the Koin module from DataModuleDefinition once, on the first access to DataModule.
 */
package app.di

import org.koin.dsl.module.Module

object DataModule  {

    /**
     * Wraps DataModuleDefinition. This module must be loaded for the data-layer singletons to
     * resolve.
     */
    val module: Module = org.koin.dsl.module.module(definition = DataModuleDefinition)
}
