/*
 * Wraps a Koin lookup as a no-argument function that returns a nullable FirebaseJobDispatcher from
 * the component's instance registry, using the stored qualifier, scope and parameters.
 */
package app.inject

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import com.firebase.jobdispatcher.FirebaseJobDispatcher

// Lazily resolves the FirebaseJobDispatcher from the dependency container of the component
class FirebaseJobDispatcherProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: String,
    private val scope: org.koin.core.scope.Scope?,
    private val parameters: org.koin.core.parameter.ParameterDefinition
) : () -> FirebaseJobDispatcher?{

    override fun invoke(): FirebaseJobDispatcher? {
        // Each invoke repeats the lookup, and the result is not kept here.
        return callbacks.getKoin().instanceRegistry.resolve(org.koin.core.instance.InstanceRequest(qualifier, FirebaseJobDispatcher::class, scope, parameters))
    }

}
