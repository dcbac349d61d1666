/*
 * Builds the OkHttpClient for the base REST server. It reads the server domain from the Koin
 * properties, takes the TLS socket factory and trust manager for that domain from TrustKit, and
 * sets connect and read timeouts of 60 seconds each.
 */
package app.di

import java.util.concurrent.TimeUnit

class BaseHttpClientFactory(val context: org.koin.dsl.context.ModuleDefinition) :
    Function1<org.koin.core.parameter.ParameterList, okhttp3.OkHttpClient> {

    override fun invoke(parameters: org.koin.core.parameter.ParameterList): okhttp3.OkHttpClient {

        // The cast throws ClassCastException if this property is not a String.
        val baseServer: String = context.koinContext.propertyResolver.getProperty("BASE_REST_SERVER_DOMAIN") as String

        // Starts from the builder of a fresh default client. Nothing else is configured on it
        // apart from the lines below.
        val builder: okhttp3.OkHttpClient.Builder =
            okhttp3.OkHttpClient()
                .newBuilder()

        // Socket factory and trust manager for the base server's domain
        builder.sslSocketFactory(com.datatheorem.android.trustkit.TrustKit.getInstance().getSSLSocketFactory(baseServer), com.datatheorem.android.trustkit.TrustKit.getInstance().getTrustManager(baseServer))

        // Same 60-second timeouts as HttpClientFactory; only the socket setup for the base domain
        // differs.
        with(builder) {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
        }

        // The write timeout is not set, so it keeps OkHttp's default.
        return builder.build()
    }
}
