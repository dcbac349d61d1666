/*
 * Downloads documents through a Retrofit service built in the constructor and streams each
 * response body into a file. Each of the three suspend methods creates the parent directories,
 * opens an Okio sink, awaits the call, copies the body into the sink and closes the sink in
 * finally. HTTP and I/O failures delete the partial file before being turned into repository or
 * use-case exceptions. Session documents are first written to a sibling .tmp file and renamed over
 * the destination only after the copy succeeds, so a failed download leaves any earlier file in
 * place.
 */
package app.docs.download2

import timber.log.Timber
import app.net.coroutine.awaitResponse
import com.ixlano.myzno.data.repository.RequestException.LogicalException
import com.ixlano.myzno.data.repository.RequestException.NetworkException
import com.ixlano.myzno.data.repository.RequestException.OperationFailedException
import com.ixlano.myzno.data.repository.docs.api.DocsApi
import com.ixlano.myzno.domain.usecase.UseCaseExceptions.LoginCanceledException
import com.ixlano.myzno.domain.usecase.UseCaseExceptions.LoginInvalidException
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_GONE
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.OkHttpClient
import okio.BufferedSink
import okio.buffer
import okio.sink
import retrofit2.HttpException
import retrofit2.Retrofit

class DocumentDownloader constructor(
        okHttpClient: OkHttpClient,
        apiBaseUrl: String
) {

    /**
     * Built once in init; all three downloads share this service and the OkHttp client passed to
     * the constructor.
     */
    private val api: DocsApi.Service

    init {
        val retrofitBuilder = Retrofit.Builder()

        retrofitBuilder.client(okHttpClient)

        retrofitBuilder.baseUrl(apiBaseUrl)

        // Lenient mode lets the Moshi converter accept JSON that strict parsing would reject.
        val converterFactory = MoshiConverterFactory.create().asLenient()
        retrofitBuilder.addConverterFactory(converterFactory)

        api = retrofitBuilder.build().create(DocsApi.Service::class.java)
    }

    /**
     * Writes straight to destFilePathName, so any old file is deleted before the request is made.
     * On an HTTP, I/O or cancellation failure no file is left behind.
     */
    suspend fun downloadExamDocument(
            destFilePathName: String,
            docType: String,
            authToken: String,
            stid: String,
            testId: Long
    ) {

        Timber.d("[DocumentDownloader@${this.hashCode()}] requestExamDocument")

        // The path must contain File.separator; otherwise lastIndexOf returns -1 and substring
        // throws. For "/data/docs/a.pdf" this creates "/data/docs". The result of mkdirs is
        // ignored, so a failure here only shows up when the sink is opened.
        destFilePathName.substring(0, destFilePathName.lastIndexOf(File.separator)).let {
            File(it).mkdirs()
        }

        val destFile = File(destFilePathName)

        var sink: BufferedSink? = null

        try {
            if (destFile.exists()) {
                destFile.delete()
            }

            // The file is opened before the request, so a file that cannot be created fails as an
            // IOException below without any network call.
            sink = destFile.sink().buffer()

            // The callers pass, in order: document type, auth token, STID and TestID.
            val requestCall = api.requestExamDocument(
                    docType = docType,
                    authToken = authToken,
                    stid = stid,
                    testId = testId.toString()
            )

            val responseBody = requestCall.awaitResponse()

            // The body is closed even when writing it fails.
            responseBody.use {
                sink.writeAll(responseBody.source())
            }

        } catch (e: HttpException) {
            if (destFile.exists()) {
                destFile.delete()
            }
            // Status 403 becomes LoginInvalidException and 410 becomes LoginCanceledException. Any
            // other status, such as 500, is logged and becomes a LogicalException that keeps the
            // code.
            when (e.code()) {
                HTTP_FORBIDDEN -> throw LoginInvalidException(e.message())
                HTTP_GONE -> throw LoginCanceledException(e.message())
                else -> {
                    Timber.e(e, "requestExamDocument")
                    throw LogicalException(e.message(), e.code(), e)
                }
            }
        } catch (e: IOException) {
            // Unknown host and timeout go to Timber.d, other I/O errors to Timber.w. Every I/O
            // error is rethrown as NetworkException.
            when (e) {
                is UnknownHostException,
                is SocketTimeoutException -> Timber.d(e)
                else -> Timber.w(e)
            }
            if (destFile.exists()) {
                destFile.delete()
            }
            throw NetworkException(e.message, e)
        } catch (e: CancellationException) {
            // A cancelled download leaves no file either.
            if (destFile.exists()) {
                destFile.delete()
            }
            // It is rethrown unchanged so that coroutine cancellation keeps propagating.
            throw e
        } finally {
            // This runs on every path. The sink is non-null only after the file was opened, and
            // closing it flushes the buffered bytes.
            if (sink != null && sink.isOpen) {
                sink.close()
            }
        }
    }

    /**
     * Returns the result of the rename. It is false when renameTo fails, in which case the
     * downloaded .tmp file stays on disk.
     */
    suspend fun downloadSessionDocument(
            destFilePathName: String,
            authToken: String,
            sessionNum: Int
    ): Boolean {
        Timber.d("[DocumentDownloader@${this.hashCode()}] requestSessionDocument")

        destFilePathName.substring(0, destFilePathName.lastIndexOf(File.separator)).let {
            File(it).mkdirs()
        }

        val destFile = File(destFilePathName)
        // Download into a temporary file first, then replace the destination with it
        val tmpFile = File(destFilePathName + ".tmp")

        var sink: BufferedSink? = null

        try {
            if (tmpFile.exists()) {
                tmpFile.delete()
            }

            sink = tmpFile.sink().buffer()

            // The callers pass the auth token and the session number.
            val requestCall = api.requestSessionDocument(
                    authToken = authToken,
                    sessionNum = sessionNum
            )

            val responseBody = requestCall.awaitResponse()

            // The body is closed even when writing it fails.
            responseBody.use {
                sink.writeAll(responseBody.source())
            }

        } catch (e: HttpException) {
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            when (e.code()) {
                HTTP_FORBIDDEN -> throw LoginInvalidException(e.message())
                HTTP_GONE -> throw LoginCanceledException(e.message())
                else -> {
                    Timber.e(e, "requestSessionDocument")
                    throw LogicalException(e.message(), e.code(), e)
                }
            }
        } catch (e: IOException) {
            when (e) {
                is UnknownHostException,
                is SocketTimeoutException -> Timber.d(e)
                else -> Timber.w(e)
            }
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            throw NetworkException(e.message, e)
        } finally {
            // Closing here, before the rename below, flushes the buffer so the renamed file is
            // complete.
            if (sink != null && sink.isOpen) {
                sink.close()
            }
        }

        // This point is reached only after a successful copy, because every exception caught above
        // is rethrown.
        try {
            if (destFile.exists()) {
                destFile.delete()
            }
            // The destination is removed first because File.renameTo may not replace an existing
            // file. It reports failure by returning false rather than throwing.
            return tmpFile.renameTo(destFile)
        } catch (e: IOException) {
            Timber.w(e)
            throw OperationFailedException(e.message, e)
        } catch (e: SecurityException) {
            Timber.w(e)
            throw OperationFailedException(e.message, e)
        }
    }

    /**
     * Fetches the document from the given url with the shared client. Unlike the exam and session
     * methods, every HTTP status, including 403 and 410, becomes a LogicalException.
     */
    suspend fun downloadUsefulDocument(destFilePathName: String, url: String) {

        Timber.d("[DocumentDownloader@${this.hashCode()}] requestUsefulDocument")

        destFilePathName.substring(0, destFilePathName.lastIndexOf(File.separator)).let {
            File(it).mkdirs()
        }

        val destFile = File(destFilePathName)

        var sink: BufferedSink? = null

        try {
            if (destFile.exists()) {
                destFile.delete()
            }

            // As in the exam download, the old file is already gone at this point, so any failure
            // leaves no document at destFilePathName.
            sink = destFile.sink().buffer()

            val requestCall = api.requestUsefulDocument(url)

            val responseBody = requestCall.awaitResponse()

            // The body is closed even when writing it fails.
            responseBody.use {
                sink.writeAll(responseBody.source())
            }

        } catch (e: HttpException) {
            Timber.e(e, "requestUsefulDocument")

            if (destFile.exists()) {
                destFile.delete()
            }
            throw LogicalException(e.message(), e.code(), e)
        } catch (e: IOException) {
            when (e) {
                is UnknownHostException,
                is SocketTimeoutException -> Timber.d(e)
                else -> Timber.w(e)
            }
            if (destFile.exists()) {
                destFile.delete()
            }
            throw NetworkException(e.message, e)
        } finally {
            if (sink != null && sink.isOpen) {
                sink.close()
            }
        }
    }
}
