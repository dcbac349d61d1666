/*
 * Builds LoginUseCaseImpl on each call, all by position: two resolved dependencies, the
 * SecurityManager object third, one more resolved dependency, and finally the scope named
 * UseCaseScope.
 */
package app.di

import app.exam.usecase.LoginUseCaseImpl
import app.security.SecurityManager
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class LoginUseCaseProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // SecurityManager is passed as the object itself rather than resolved from the module.
        return LoginUseCaseImpl(
            module.get(),
            module.get(),
            SecurityManager,
            module.get(),
            module.get("UseCaseScope")
        )
    }
}
