package app.di

import app.news.repository.remote.NewsRemoteService

class NewsServiceFactory(val context: k.a.c.a.a_2) : Function1<k.a.b.c.a_2, Any> {
    override fun invoke(p1: k.a.b.c.a_2): Any {

        // Client and URL come from the news-specific qualifier and property, not the base
        // server's.
        val httpClient =
            context.f.b.a(
                k.a.b.b.i_2("NEWS_OK_HTTP", i.F::class, null, k.a.b.c.b_2.b)
            ) as i.F
        val baseUrl: String = context.f.d.a("REST_SERVER_NEWS_URL") as String

        return NewsRemoteService(httpClient, baseUrl)
    }

}
