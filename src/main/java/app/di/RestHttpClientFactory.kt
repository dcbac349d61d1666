package app.di

import java.util.concurrent.TimeUnit

class RestHttpClientFactory(val context: org.koin.dsl.context.ModuleDefinition) :
    Function1<org.koin.core.parameter.ParameterList, Any> {

    override fun invoke(p1: org.koin.core.parameter.ParameterList): Any {

        // The cast throws ClassCastException if this property is not a String.
        val baseServer: String = context.koinContext.propertyResolver.getProperty("BASE_REST_SERVER_DOMAIN") as String

        val builder: i.F.Builder =
            i.F(i.F.Builder())
                .b()

        // Socket factory and trust manager for the base server's domain
        builder.a(e.a.a.a.b_2.a().a(baseServer), e.a.a.a.b_2.a().b(baseServer))

        // Same 60-second timeouts as HttpClientFactory; only the socket setup for the base domain
        // differs.
        with(builder) {
            a(60, TimeUnit.SECONDS)
            b(60, TimeUnit.SECONDS)
        }

        return builder.a()
    }
}
