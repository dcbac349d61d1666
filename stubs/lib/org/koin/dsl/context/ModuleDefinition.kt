// Stand-in for Koin 1.0 (koin-core): the receiver of module { }, which collects definitions and lets them
// look up other definitions and properties of the context.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

class ModuleDefinition(val koinContext: KoinContext) {
    val definitions = arrayListOf<BeanDefinition<*>>()

    /**
     * Only single is offered here, without createOnStart or override, while Koin's
     * ModuleDefinition also has factory, scope and nested modules.
     */
    inline fun <reified T : Any> single(name: String = "", noinline definition: Definition<T>): BeanDefinition<T> {
        val beanDefinition = BeanDefinition(name, T::class, kind = Kind.Single, definition = definition)
        definitions += beanDefinition
        return beanDefinition
    }

    inline fun <reified T : Any> get(name: String = ""): T = koinContext.get(name)

    fun <T> getProperty(key: String): T = koinContext.propertyResolver.getProperty(key)
}
