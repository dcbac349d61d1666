/*
 * Builds one Retrofit client per instance. A fetch keeps only posts dated within the last three
 * months and maps them to domain News with a trimmed excerpt and a reformatted date. HTTP failures
 * are rethrown as RequestException.LogicalException and I/O failures as NetworkException, keeping
 * the original exception as the cause.
 */
package app.news.repository.remote

import app.common.Utils
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.data.repository.news.api.NewsApi
import com.ixlano.myzno.domain.model.News
import timber.log.Timber
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.net.coroutine.awaitResponse
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar

class NewsRemoteService(okHttpClient: OkHttpClient, apiBaseUrl: String) {

    private val service = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(apiBaseUrl)
            .addConverterFactory(MoshiConverterFactory.create().asLenient())
            .build()
            .create(NewsApi.Service::class.java)

    suspend fun requestNews(): List<News> {
        Timber.d("[${Utils.describeObject(this)}] requestNews")
        // The cutoff is three calendar months before now. For example, a call on 15 May gives 15
        // February at the current time of day.
        val threeMonthsAgo = Calendar.getInstance()
                .apply { add(Calendar.MONTH, -3) }
                .time
        try {
            val response = service.requestNewsList().awaitResponse()
            return response.posts
                    .asSequence()
                    .filter { NewsApi.DATE_FORMAT.parse(it.date) >= threeMonthsAgo }
                    .map {
                        News(it.id, it.url, it.title, stripParagraphWrapper(it.excerpt), formatApiDate(it.date))
                    }
                    .toList()
        } catch (e: HttpException) {
            Timber.e(e, "requestNews")
            throw RequestException.LogicalException(e.message(), e.code(), e)
        } catch (e: IOException) {
            // Unknown-host errors and timeouts are logged at debug level, and other I/O errors as
            // warnings. Both are rethrown the same way.
            when (e) {
                is UnknownHostException, is SocketTimeoutException -> Timber.d(e)
                else -> Timber.w(e)
            }
            throw RequestException.NetworkException(e.message, e)
        }
    }


    private fun stripParagraphWrapper(raw: String): String {
        // Drops the first 3 and last 5 characters, so "abcXYdefgh" becomes "XY". Input shorter
        // than 8 characters throws StringIndexOutOfBoundsException.
        return raw.substring(3, raw.length - 5)
    }


    /**
     * Parses with the API date format, then formats the result with Utils.formatIsoDate.
     */
    private fun formatApiDate(from: String?): String = Utils.formatIsoDate(NewsApi.DATE_FORMAT.parse(from))
}
