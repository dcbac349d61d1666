// Stand-in for Koin 1.0 (koin-core): one definition, found by its name and by its primary or bound types.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = ParameterList.() -> T

/**
 * A null [types] means no bound types. The module [path], [allowOverride] and [attributes] are taken
 * but not used by this stand-in (one flat registry, no overriding checks).
 */
class BeanDefinition<out T>(
    val name: String = "",
    val primaryType: KClass<*>,
    types: List<KClass<*>>? = null,
    path: String? = null,
    val kind: Kind,
    val isEager: Boolean = false,
    allowOverride: Boolean = false,
    attributes: Map<String, Any>? = null,
    val definition: Definition<T>
) {
    var types: List<KClass<*>> = types ?: arrayListOf()

    /**
     * The form compiled against the defaults: a set bit of [defaults] means that parameter takes its
     * default instead of the value passed (1 name, 4 types, 8 path, 32 isEager, 64 allowOverride,
     * 128 attributes); [marker] is always null.
     */
    constructor(
        name: String, primaryType: KClass<*>, types: List<KClass<*>>?, path: String?, kind: Kind,
        isEager: Boolean, allowOverride: Boolean, attributes: Map<String, Any>?,
        definition: Definition<T>, defaults: Int, marker: Any?
    ) : this(
        if (defaults and 1 == 0) name else "", primaryType,
        if (defaults and 4 == 0) types else null, if (defaults and 8 == 0) path else null, kind,
        defaults and 32 == 0 && isEager, defaults and 64 == 0 && allowOverride,
        if (defaults and 128 == 0) attributes else null, definition
    )

    /** Makes the definition also match lookups of [clazz]. */
    infix fun bind(clazz: KClass<*>): BeanDefinition<T> {
        // Adds any type without a check in this stub, while Koin throws DefinitionBindingException
        // when clazz is not a supertype of primaryType.
        types += clazz
        return this
    }

    fun classes(): List<KClass<*>> = listOf(primaryType) + types

    override fun toString(): String = "Bean[name='$name',class=${primaryType.java.name},kind=$kind]"
}
