// Stand-in for Koin 1.0 (koin-core): one definition, found by its name and by its primary or bound types.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = ParameterList.() -> T

class BeanDefinition<out T>(
    val name: String = "",
    val primaryType: KClass<*>,
    var types: List<KClass<*>> = arrayListOf(),
    val kind: Kind,
    val isEager: Boolean = false,
    val definition: Definition<T>
) {
    /** Makes the definition also match lookups of [clazz]. */
    infix fun bind(clazz: KClass<*>): BeanDefinition<T> {
        types += clazz
        return this
    }

    fun classes(): List<KClass<*>> = listOf(primaryType) + types

    override fun toString(): String = "Bean[name='$name',class=${primaryType.java.name},kind=$kind]"
}
