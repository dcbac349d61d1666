// Stand-in for Koin 1.0 (koin-core): the container that holds the definitions, their instances and the
// properties.
package org.koin.core

import org.koin.core.bean.BeanRegistry
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.property.PropertyRegistry
import org.koin.core.scope.Scope

class KoinContext(val instanceRegistry: InstanceRegistry, val propertyResolver: PropertyRegistry) {

    /**
     * InstanceRegistry never reads the scope in this stub, while Koin resolves scoped definitions
     * within it.
     */
    inline fun <reified T : Any> get(
        name: String = "",
        scope: Scope? = null,
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = instanceRegistry.resolve(InstanceRequest(name, T::class, scope, parameters))

    companion object {
        fun create(beanRegistry: BeanRegistry): KoinContext =
            KoinContext(InstanceRegistry(beanRegistry), PropertyRegistry())
    }
}
