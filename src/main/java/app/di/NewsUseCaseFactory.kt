/*
 * Internal definition function, visible only inside this module. It builds a new NewsUseCaseImpl
 * on each call from the NewsRepository binding, the Logger and the scope named UseCaseScope, and
 * ignores its parameters.
 */
package app.di

import app.domain.repository.NewsRepository
import app.exam.usecase.NewsUseCaseImpl
import app.common.Logger
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class NewsUseCaseFactory(val module: ModuleDefinition) : (ParameterList) -> NewsUseCaseImpl {
    override fun invoke(p: ParameterList): NewsUseCaseImpl {
        // Resolves the NewsRepository interface, not the impl type. Bindings for it and for
        // "UseCaseScope" must exist.
        return NewsUseCaseImpl(
            newsRepository = module.get<NewsRepository>(),
            logger = module.get<Logger>(),
            useCaseScope = module.get<CoroutineScope>("UseCaseScope")
        )
    }
}
