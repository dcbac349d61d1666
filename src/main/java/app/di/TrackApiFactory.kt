/*
 * Builds TrackApiClient by asking Koin's instance registry and property resolver directly for the
 * named BASE_OK_HTTP client and the BASE_REST_SERVER_URL property. Both casts throw if the bound
 * values have other types.
 */
package app.di

import app.track.client.TrackApiClient

class TrackApiFactory(val context: org.koin.dsl.context.ModuleDefinition) : Function1<org.koin.core.parameter.ParameterList, TrackApiClient> {
    override fun invoke(parameters: org.koin.core.parameter.ParameterList): TrackApiClient {

        // Uses the BASE_OK_HTTP client and BASE_REST_SERVER_URL, kept apart from the news service
        // settings.
        val httpClient =
            context.koinContext.instanceRegistry.resolve(
                org.koin.core.instance.InstanceRequest("BASE_OK_HTTP", okhttp3.OkHttpClient::class, null, org.koin.core.parameter.emptyParameterDefinition())
            ) as okhttp3.OkHttpClient

        val baseUrl: String = context.koinContext.propertyResolver.getProperty("BASE_REST_SERVER_URL") as String

        // Arguments are positional: the client comes first, then the URL.
        return TrackApiClient(httpClient, baseUrl)
    }
}
