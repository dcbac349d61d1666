/*
 * Builds the remote news service from an HTTP client and a base URL, both read from Koin when the
 * factory is called.
 */
package app.di

import app.news.repository.remote.NewsRemoteService

class NewsServiceFactory(val context: org.koin.dsl.context.ModuleDefinition) : Function1<org.koin.core.parameter.ParameterList, NewsRemoteService> {
    override fun invoke(parameters: org.koin.core.parameter.ParameterList): NewsRemoteService {

        // Needs an OkHttpClient registered under the NEWS_OK_HTTP qualifier.
        val httpClient =
            context.koinContext.instanceRegistry.resolve(
                org.koin.core.instance.InstanceRequest("NEWS_OK_HTTP", okhttp3.OkHttpClient::class, null, org.koin.core.parameter.emptyParameterDefinition())
            ) as okhttp3.OkHttpClient
        // The property must be set and must hold a String, or the lookup or the cast fails.
        val baseUrl: String = context.koinContext.propertyResolver.getProperty("REST_SERVER_NEWS_URL") as String

        return NewsRemoteService(httpClient, baseUrl)
    }

}
