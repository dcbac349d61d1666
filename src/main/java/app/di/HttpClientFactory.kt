package app.di

import java.util.concurrent.TimeUnit

/**
 * Takes no qualifier or config lookups, so every call builds the same client.
 */
object HttpClientFactory :
    Function1<org.koin.core.parameter.ParameterList, Any> {

    override fun invoke(p1: org.koin.core.parameter.ParameterList): Any {

        val builder =
            i.F(i.F.Builder())
                .b()

        // Both timeouts are set to 60 seconds, the same as in RestHttpClientFactory.
        with(builder) {
            a(60, TimeUnit.SECONDS)
            b(60, TimeUnit.SECONDS)
        }

        return builder.a()
    }
}
