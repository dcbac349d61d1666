// Stand-in for Koin 1.0 (koin-core): every declared definition, searched by name and type.
package org.koin.core.bean

import org.koin.core.Koin
import org.koin.dsl.definition.BeanDefinition
import kotlin.reflect.KClass

class BeanRegistry {
    val definitions = arrayListOf<BeanDefinition<*>>()

    /**
     * Keeps duplicates; Koin 1.0 replaces an equal definition, throwing unless overriding is
     * allowed.
     */
    fun declare(definition: BeanDefinition<*>) {
        synchronized(definitions) { definitions += definition }
        Koin.logger.info("[module] declare $definition")
    }

    fun searchByClass(clazz: KClass<*>): List<BeanDefinition<*>> =
        synchronized(definitions) { definitions.filter { clazz in it.classes() } }

    fun searchByNameAndClass(name: String, clazz: KClass<*>): List<BeanDefinition<*>> =
        synchronized(definitions) { definitions.filter { it.name == name && clazz in it.classes() } }
}
