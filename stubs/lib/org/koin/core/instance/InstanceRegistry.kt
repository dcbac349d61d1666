// Stand-in for Koin 1.0 (koin-core): resolves a request to exactly one definition and creates its
// instance, keeping Single instances and making Factory ones anew on each lookup.
package org.koin.core.instance

import org.koin.core.Koin
import org.koin.core.bean.BeanRegistry
import org.koin.core.parameter.ParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

class InstanceRegistry(val beanRegistry: BeanRegistry) {
    private val instances = HashMap<BeanDefinition<*>, Any?>()

    /** An empty name searches by type alone; a name must match as well. Exactly one definition may match. */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val search: () -> List<BeanDefinition<*>> =
            if (request.name.isEmpty()) { { beanRegistry.searchByClass(request.clazz) } }
            else { { beanRegistry.searchByNameAndClass(request.name, request.clazz) } }
        val found = search()
        val definition = when (found.size) {
            1 -> found[0]
            // This stub throws IllegalStateException for no match and for several, where Koin
            // throws NoBeanDefFoundException and DependencyResolutionException.
            0 -> throw IllegalStateException("No definition found for name='${request.name}' class=${request.clazz.java.name}")
            else -> throw IllegalStateException("Multiple definitions found for name='${request.name}' class=${request.clazz.java.name}: $found")
        }
        Koin.logger.debug("[Koin] resolve $definition")
        return create(definition, request.parameters) as T
    }

    /** Creates now the instances of the definitions marked eager. */
    fun createEagerInstances(defaultParameters: ParameterDefinition) {
        beanRegistry.definitions.filter { it.isEager }.forEach { create(it, defaultParameters) }
    }

    /**
     * An exception thrown by a definition passes through as is here, where Koin wraps it in
     * BeanInstanceCreationException.
     */
    private fun create(definition: BeanDefinition<*>, parameters: ParameterDefinition): Any? = synchronized(this) {
        when (definition.kind) {
            Kind.Single -> if (instances.containsKey(definition)) instances[definition]
                           else definition.definition(parameters()).also { instances[definition] = it }
            Kind.Factory -> definition.definition(parameters())
        }
    }
}
