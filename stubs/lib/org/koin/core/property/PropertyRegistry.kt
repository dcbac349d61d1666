// Stand-in for Koin 1.0 (koin-core): the properties that definitions read with getProperty.
package org.koin.core.property

import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

/**
 * A missing key throws IllegalStateException in this stub, where Koin throws
 * MissingPropertyException.
 */
class PropertyRegistry {
    val properties = ConcurrentHashMap<String, Any>()

    /** Throws when [key] was never set. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getProperty(key: String): T =
        (properties[key] ?: throw IllegalStateException("Can't find property '$key'")) as T

    /** Adds every entry of [properties] and returns how many there were. */
    fun import(properties: Properties): Int {
        properties.stringPropertyNames().forEach { this.properties[it] = properties.getProperty(it) }
        return properties.size
    }

    fun addAll(props: Map<String, Any>) {
        properties.putAll(props)
    }
}
