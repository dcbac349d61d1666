/*
 * Assembles AppConfigUseCaseImpl from the config repository, the logger and the scope named
 * UseCaseScope, and hands it the SecurityManager object directly rather than asking Koin for it.
 */
package app.di

import app.exam.usecase.AppConfigUseCaseImpl
import app.domain.repository.AppConfigRepository
import app.security.SecurityManager
import app.common.Logger
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class AppConfigUseCaseFactory(val module: ModuleDefinition) : (ParameterList) -> AppConfigUseCaseImpl {
    /**
     * Ignores p. Every call builds a new use case, but all of those use cases share the same
     * SecurityManager instance.
     */
    override fun invoke(p: ParameterList): AppConfigUseCaseImpl {
        // SecurityManager is passed directly as an object rather than resolved. The coroutine
        // scope must be registered under "UseCaseScope".
        return AppConfigUseCaseImpl(
            appConfigRepository = module.get<AppConfigRepository>(),
            security = SecurityManager,
            logger = module.get<Logger>(),
            useCaseScope = module.get<CoroutineScope>("UseCaseScope")
        )
    }
}
