// Stand-in for Koin 1.0 (koin-core): a started context, into which modules are loaded.
package org.koin.core

import org.koin.dsl.module.Module
import org.koin.log.EmptyLogger
import org.koin.log.Logger

class Koin(val koinContext: KoinContext) {
    val beanRegistry = koinContext.instanceRegistry.beanRegistry
    val propertyResolver = koinContext.propertyResolver

    /** Runs each module against the context and declares its definitions. */
    fun build(modules: List<Module>): Koin {
        modules.forEach { module -> module(koinContext).definitions.forEach { beanRegistry.declare(it) } }
        return this
    }

    companion object {
        var logger: Logger = EmptyLogger()
    }
}
