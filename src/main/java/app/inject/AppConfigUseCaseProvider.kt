/*
 * Wraps a Koin lookup as a no-argument function that returns an AppConfigUseCase from the
 * component's instance registry, using the stored qualifier, scope and parameters.
 */
package app.inject

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import com.ixlano.myzno.domain.usecase.AppConfigUseCase

// Lazily resolves the AppConfigUseCase from the dependency container of the component
class AppConfigUseCaseProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: String,
    private val scope: org.koin.core.scope.Scope?,
    private val parameters: org.koin.core.parameter.ParameterDefinition
) : () -> AppConfigUseCase {
    override fun invoke(): AppConfigUseCase {
        // The registry is queried again on every invoke, and nothing is cached in this class.
        return callbacks.getKoin().instanceRegistry.resolve(org.koin.core.instance.InstanceRequest(qualifier, AppConfigUseCase::class, scope, parameters))
    }
}
