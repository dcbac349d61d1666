// Stand-in for koin-android 1.0: lookups for Android components (activities, services, ...).
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.KoinContext
import org.koin.standalone.StandAloneContext

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.getKoin()

/**
 * Takes only a name in this stub, while Koin's inject also takes a scope and parameters.
 */
inline fun <reified T : Any> ComponentCallbacks.inject(name: String = ""): Lazy<T> = lazy { get<T>(name) }

inline fun <reified T : Any> ComponentCallbacks.get(name: String = ""): T = getKoin().get(name)
