// Stand-in for Koin 1.0 (koin-core): lookups for any class, through the StandAloneContext.
package org.koin.standalone

import org.koin.core.KoinContext

interface KoinComponent

fun KoinComponent.getKoin(): KoinContext = StandAloneContext.getKoin()

/**
 * Takes only a name in this stub, and no KoinComponent.get exists beside it, unlike Koin.
 */
inline fun <reified T : Any> KoinComponent.inject(name: String = ""): Lazy<T> = lazy { getKoin().get<T>(name) }
