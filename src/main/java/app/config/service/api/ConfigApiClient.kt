/*
 * Wraps a Retrofit service that requests the app config and the app version, built once in init
 * from the given OkHttp client and base URL. Config requests turn failures into RequestException
 * subtypes, while the version request logs failures and returns -1.
 */
package app.config.service.api

import app.common.Utils
import timber.log.Timber
import app.net.coroutine.awaitResponse
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.data.repository.config.api.ConfigApi
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException

class ConfigApiClient(
    okHttpClient: OkHttpClient,
    apiBaseUrl: String,
) {
    private val service: ConfigApi.Service

    init {
        val builder = Retrofit.Builder()
        builder.client(okHttpClient)
        builder.baseUrl(apiBaseUrl)
        // Lenient Moshi parsing accepts loosely formed JSON instead of failing the call.
        builder.addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create().asLenient())
        val retrofit = builder.build()
        service = retrofit.create(ConfigApi.Service::class.java)
    }

    suspend fun requestAppConfig(requestKey: String) {
        Timber.d("[${Utils.describeObject(this)}] requestAppConfig")

        try {
            // The response body is discarded, so success only means the call completed without
            // throwing.
            service.requestConfig(requestKey).awaitResponse()
        } catch (e: HttpException) {
            Timber.e(e, "requestAppConfig")
            throw RequestException.LogicalException(e.message(), e.code(), e)
        } catch (e: SSLPeerUnverifiedException) {
            throw RequestException.SSLPinNetworkException(e.message, e)
        } catch (e: IOException) {
            // Unknown host and timeout failures are logged at debug level, and other I/O failures
            // at error level.
            if (e is UnknownHostException || e is SocketTimeoutException) Timber.d(e) else Timber.e(e)
            throw RequestException.NetworkException(e.message, e)
        }
    }

    // Returns -1 when the version could not be requested
    suspend fun requestAppVersion(): Int {
        Timber.d("[${Utils.describeObject(this)}] requestAppVersion")
        try {
            return service.requestAppVersion().awaitResponse().version
        } catch (e: HttpException) {
            Timber.e(e, "requestAppVersion")
        } catch (e: IOException) {
            if (e is UnknownHostException || e is SocketTimeoutException) Timber.d(e) else Timber.e(e)
        }
        return -1
    }
}
