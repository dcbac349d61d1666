/*
 * Builds the AppEventManager by resolving the logger and the event manager's own coroutine scope
 * from the Koin registry at call time.
 */
package app.di

import app.common.Logger
import app.events.AppEventManager

class EventManagerFactory(val context: org.koin.dsl.context.ModuleDefinition) :
    Function1<org.koin.core.parameter.ParameterList, Any> {

    override fun invoke(parameters: org.koin.core.parameter.ParameterList): Any {

        // The empty qualifier matches AppModule's unqualified Logger definition.
        val logger =
            context.koinContext.instanceRegistry.resolve(
                org.koin.core.instance.InstanceRequest("", Logger::class, null, org.koin.core.parameter.emptyParameterDefinition())
            ) as Logger

        // This qualifier must match AppModule's string exactly. That definition is a Factory, so
        // each call gets a new scope.
        val scope =
            context.koinContext.instanceRegistry.resolve(
                org.koin.core.instance.InstanceRequest("EventManagerScope", kotlinx.coroutines.CoroutineScope::class, null, org.koin.core.parameter.emptyParameterDefinition())
            ) as kotlinx.coroutines.CoroutineScope

        return AppEventManager(logger, scope)
    }
}
