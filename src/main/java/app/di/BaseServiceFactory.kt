package app.di

import app.track.client.TrackApiClient

class BaseServiceFactory(val context: k.a.c.a.a_2) : Function1<k.a.b.c.a_2, Any> {
    override fun invoke(p1: k.a.b.c.a_2): Any {

        // Uses the BASE_OK_HTTP client and BASE_REST_SERVER_URL, kept apart from the news service
        // settings.
        val httpClient =
            context.f.b.a(
                k.a.b.b.i_2("BASE_OK_HTTP", i.F::class, null, k.a.b.c.b_2.b)
            ) as i.F

        val baseUrl: String = context.f.d.a("BASE_REST_SERVER_URL") as String

        return TrackApiClient(httpClient, baseUrl)
    }
}
