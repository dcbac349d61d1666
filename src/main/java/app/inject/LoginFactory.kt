/*
 * Holds a deferred container lookup of a LoginUseCase as a no-argument function; invoke passes the
 * captured qualifier, scope and parameter definition to the instance registry.
 */
package app.inject

import android.content.ComponentCallbacks
import com.ixlano.myzno.domain.usecase.LoginUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

/** Resolves a [LoginUseCase] through the container of the given callbacks when invoked. */
class LoginFactory(private val context: ComponentCallbacks, private val qualifier: String, private val parameters: Scope?, private val parametersProvider: org.koin.core.parameter.ParameterDefinition) : Lambda<LoginUseCase>(0),
    () -> LoginUseCase {
    override fun invoke(): LoginUseCase {
        // Resolution happens only when invoked, never at construction.
        return context.getKoin().instanceRegistry.resolve(InstanceRequest(qualifier, LoginUseCase::class, parameters, parametersProvider))
    }

}
