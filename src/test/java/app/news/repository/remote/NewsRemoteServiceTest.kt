package app.news.repository.remote

import host.AppHost
import host.HostRunner
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import server.StandInServer
import testing.NewsData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(HostRunner::class)
class NewsRemoteServiceTest {

    /**
     * The two posts sit one hour either side of this moment, so a cutoff that is off by more than
     * an hour fails the test.
     */
    private val threeMonthsAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -3) }.timeInMillis
    private val hour = 3600_000L

    private val server = StandInServer(NewsData.json(
        NewsData.post(1, "Inside", at = threeMonthsAgo + hour),
        NewsData.post(2, "Outside", at = threeMonthsAgo - hour))).start()

    @After
    fun tearDown() {
        server.stop()
        StandAloneContext.stopKoin()
    }

    @Test
    fun keepsThePostsOfTheLastThreeMonthsReadInKyivTime() {
        // Retrofit hands the reply over on the main looper, which runs while the request is awaited.
        val request = GlobalScope.async { StandAloneContext.getKoin().get<NewsRemoteService>().requestNews() }
        AppHost.waitUntil { request.isCompleted }
        val news = runBlocking { request.await() }
        assertEquals(listOf("Inside"), news.map { it.title })
        assertEquals("About Inside.", news.single().content)
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
        // Whole seconds are compared because the date pattern carries no milliseconds.
        assertEquals((threeMonthsAgo + hour) / 1000, iso.parse(news.single().date).time / 1000)
    }
}
