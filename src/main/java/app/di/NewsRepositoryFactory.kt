/*
 * Pairs NewsLocalStorage, itself built on EventStore and EventManager, with NewsRemoteService in a
 * NewsRepositoryImpl. The parameter list is never read, and both bindings must resolve.
 */
package app.di

import app.news.repository.local.NewsLocalStorage
import app.news.repository.remote.NewsRemoteService
import app.news.repository.NewsRepositoryImpl
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

//Composite
class NewsRepositoryFactory(val module: ModuleDefinition) : (ParameterList) -> NewsRepositoryImpl {
    /**
     * Combines news local storage with NewsRemoteService, the singleton that uses the separate
     * "NEWS_OK_HTTP" client.
     */
    override fun invoke(p: ParameterList): NewsRepositoryImpl {
        return NewsRepositoryImpl(
            newsLocalService = module.get<NewsLocalStorage>(),
            newsApiService = module.get<NewsRemoteService>()
        )
    }
}
