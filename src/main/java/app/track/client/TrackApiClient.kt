/*
 * Builds a Retrofit service for the tracking API and turns its registration card status response
 * into a RegistrationCardStatus. Fields are copied one to one except the update timestamp, which
 * is reparsed and reformatted. HTTP and I/O failures are logged and rethrown as RequestException
 * subtypes, so callers see one exception family.
 */
package app.track.client

import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.data.repository.track.api.TrackApi
import app.common.Utils
import app.registration.RegistrationCardStatus
import retrofit2.converter.moshi.MoshiConverterFactory
import app.net.coroutine.awaitResponse
import timber.log.Timber
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TrackApiClient(
        okHttpClient: OkHttpClient,
        apiBaseUrl: String) {

    /**
     * The service is built once per client, and the lenient Moshi converter accepts JSON that
     * strict parsing would reject.
     */
    private val service = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(apiBaseUrl)
            .addConverterFactory(MoshiConverterFactory.create().asLenient())
            .build()
            .create(TrackApi.Service::class.java)

    private fun normalizeDate(s: String?): String? {
        // Null passes through as null. Otherwise the text is parsed with TrackApi.dateFormat and
        // re-emitted by Utils.formatIsoDate, while the separate WhenUpdated_str field is copied
        // unchanged.
        return s?.let { Utils.formatIsoDate(TrackApi.dateFormat.parse(it)) }
    }

    suspend fun requestRegistrationCardStatus(cardNumber: String?): RegistrationCardStatus {
        Timber.d("[${Utils.describeObject(this)}] requestRegistrationCardStatus")
        try {
            // A null cardNumber throws NullPointerException here, before any request is made, and
            // neither catch clause below handles it.
            return service.getRegistrationCardStatus(cardNumber!!).awaitResponse().let {
                RegistrationCardStatus(
                        errorCode = it.errorCode,
                        postSent = it.postSent,
                        errorMessage = it.errorMessage,
                        regCardNum = it.RegCardNum,
                        cardStatus = it.CardStatus,
                        cardStatusType = it.CardStatusType,
                        whenUpdated = normalizeDate(it.WhenUpdated),
                        whenUpdatedText = it.WhenUpdated_str,
                        revertReasons = it.revertReasons,
                        postStatus = it.postStatus,
                        postBarCode = it.postBarCode,
                )
            }
        } catch (e: HttpException) {
            Timber.e(e, "requestRegistrationCardStatus")
            // A non-success HTTP status becomes LogicalException carrying the status code and
            // message.
            throw RequestException.LogicalException(e.message(), e.code(), e)
        } catch (e: IOException) {
            // Unreachable host and timeouts are logged at a different level than other I/O failures
            if (e !is UnknownHostException && e !is SocketTimeoutException) {
                Timber.w(e)
            } else {
                Timber.d(e)
            }
            throw RequestException.NetworkException(e.message, e)
        }
    }

}
