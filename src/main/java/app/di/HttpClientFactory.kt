package app.di

import java.util.concurrent.TimeUnit

/**
 * Takes no qualifier or config lookups, so every call builds the same client.
 */
object HttpClientFactory :
    Function1<org.koin.core.parameter.ParameterList, okhttp3.OkHttpClient> {

    override fun invoke(parameters: org.koin.core.parameter.ParameterList): okhttp3.OkHttpClient {

        val builder =
            okhttp3.OkHttpClient()
                .newBuilder()

        // Both timeouts are set to 60 seconds, the same as in BaseHttpClientFactory.
        with(builder) {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
        }

        return builder.build()
    }
}
