/*
 * Defers a container lookup of a FirebaseJobDispatcher behind a no-argument function; the Android
 * callbacks object locates the container, and the stored qualifier, scope and parameter definition
 * shape the request.
 */
package app.inject

import android.content.ComponentCallbacks
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

/** Resolves a [FirebaseJobDispatcher] through the container of the given callbacks when invoked. */
class ContextJobDispatcherFactory(private val context: ComponentCallbacks, private val qualifier: String, private val parameters: Scope?, private val parametersProvider: org.koin.core.parameter.ParameterDefinition) : Lambda<FirebaseJobDispatcher>(0),
    () -> FirebaseJobDispatcher {
    override fun invoke(): FirebaseJobDispatcher {
        // The same captured values build a fresh request on every call.
        return context.getKoin().instanceRegistry.resolve(InstanceRequest(qualifier, FirebaseJobDispatcher::class, parameters, parametersProvider))
    }

}
