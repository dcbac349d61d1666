// Stand-in for Koin 1.0 (koin-core): a module is a function that fills a ModuleDefinition for a context.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

typealias Module = (KoinContext) -> ModuleDefinition

/**
 * Takes no path, createOnStart or override here, which Koin's module accepts.
 */
fun module(definition: ModuleDefinition.() -> Unit): Module = { koinContext ->
    ModuleDefinition(koinContext).apply(definition)
}
