/*
 * Wraps a container lookup of an AppConfigUseCase in a no-argument function, so a holder can defer
 * resolution until it calls invoke; the constructor only captures what that lookup needs.
 */
package app.inject

import android.content.ComponentCallbacks
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

/** Resolves an [AppConfigUseCase] through the container of the given callbacks when invoked. */
class AppConfigFactory(private val context: ComponentCallbacks, private val qualifier: String, private val parameters: Scope?, private val parametersProvider: org.koin.core.parameter.ParameterDefinition) : Lambda<AppConfigUseCase>(0),
    () -> AppConfigUseCase {
    override fun invoke(): AppConfigUseCase {
        // Each call repeats the lookup, and nothing is cached in this class.
        return context.getKoin().instanceRegistry.resolve(InstanceRequest(qualifier, AppConfigUseCase::class, parameters, parametersProvider))
    }

}
