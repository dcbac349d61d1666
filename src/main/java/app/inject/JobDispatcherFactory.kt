/*
 * Defers a FirebaseJobDispatcher lookup behind a no-argument function, reaching the container
 * through a standalone KoinComponent rather than Android callbacks, so no callbacks object is
 * required.
 */
package app.inject

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent
import org.koin.standalone.getKoin
import kotlin.jvm.internal.Lambda

/** Resolves a [FirebaseJobDispatcher] through the component's container when invoked. */
class JobDispatcherFactory(private val component: KoinComponent, private val qualifier: String, private val parameters: Scope?, private val parametersProvider: org.koin.core.parameter.ParameterDefinition) : Lambda<FirebaseJobDispatcher>(0),
    () -> FirebaseJobDispatcher {
    /**
     * The arity 0 given to Lambda matches the no-argument function type this class implements.
     */
    override fun invoke(): FirebaseJobDispatcher {
        return component.getKoin().instanceRegistry.resolve(InstanceRequest(qualifier, FirebaseJobDispatcher::class, parameters, parametersProvider))
    }

}
