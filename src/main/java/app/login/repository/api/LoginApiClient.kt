/*
 * Builds one Retrofit LoginApi.Service from the supplied OkHttp client and base URL and wraps its
 * four calls as suspend functions. requestLogin is the only method that throws: it maps HTTP 403
 * and 410 to use-case exceptions and any other HTTP or I/O failure to RequestException types. The
 * two notify calls and getExaCode absorb failures, reporting them as false or as a time read from
 * the local clock. Unknown-host and timeout I/O errors are logged at debug level and other I/O
 * errors as warnings.
 */
package app.login.repository.api

import app.common.Utils
import app.net.coroutine.awaitResponse
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.data.repository.login.api.LoginApi
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar

class LoginApiClient(
    okHttpClient: OkHttpClient,
    apiBaseUrl: String
) {
    /**
     * asLenient lets Moshi accept JSON that is not strictly well formed when parsing responses.
     */
    private val service = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiBaseUrl)
        .addConverterFactory(MoshiConverterFactory.create().asLenient())
        .build()
        .create(LoginApi.Service::class.java)

    suspend fun requestLogin(token: String) : String {
        Timber.d("[${javaClass.simpleName}] requestLogin")
        try {
            val resultJson = service.requestLogin(token).awaitResponse()
            // Only the token field of the response body is handed back to the caller.
            return resultJson.token
        } catch (e: HttpException) {
            // Every branch throws, so this when only selects the exception: 403 gives
            // LoginInvalidException, 410 gives LoginCanceledException, and any other code, for
            // example 500, is logged and wrapped in LogicalException with that code.
            return when (e.code()) {
                403 -> throw UseCaseExceptions.LoginInvalidException(e.message())
                410 -> throw UseCaseExceptions.LoginCanceledException(e.message())
                else -> {
                    Timber.e(e, "requestLogin")
                    throw RequestException.LogicalException(e.message(), e.code(), e)
                }
            }
        } catch (e: IOException) {
            // Unknown-host and timeout errors get debug-level logging only, but they still end in
            // the same NetworkException as any other I/O error.
            if (e is UnknownHostException || e is SocketTimeoutException) Timber.d(e)
            else Timber.w(e)
            throw RequestException.NetworkException(e.message, e)
        }
    }

    suspend fun requestNotifyAgreement(token: String) : Boolean {
        Timber.d("[${javaClass.simpleName}] requestNotifyAgreement")
        try {
            service.requestNotifyAgreement(token).awaitResponse()
            return true
        } catch (e: HttpException) {
            // The server answered, so the agreement counts as delivered
            Timber.e(e, "requestNotifyAgreement[${e.message()}]")
            return true
        } catch (e: IOException) {
            if (e is UnknownHostException || e is SocketTimeoutException) {
                Timber.d(e)
            } else {
                Timber.w(e)
            }
        }
        // Reached only after an I/O failure, which means the agreement was not delivered.
        return false
    }

    suspend fun requestNotifyLogout(token: String) : Boolean {
        Timber.d("[${javaClass.simpleName}] requestNotifyLogout")
        try {
            service.requestNotifyLogout(token).awaitResponse()
            return true
        } catch (e: HttpException) {
            // Here an HTTP error leads to false, unlike requestNotifyAgreement, which treats it as
            // delivered.
            Timber.e(e, "requestNotifyLogout")
        } catch (e: IOException) {
            if (e is UnknownHostException || e is SocketTimeoutException) {
                Timber.d(e)
            } else {
                Timber.w(e)
            }
        }
        return false
    }

    /**
     * The exa code is the server time in Unix seconds; the tokens carry it as their iat.
     * HTTP and I/O failures never throw here. A local clock of 1700000000123 ms yields
     * "1700000000".
     */
    suspend fun getExaCode() : String {
        Timber.d("[${javaClass.simpleName}] requestServerTime")
        try {
            return service.requestServerTime().awaitResponse().time
        } catch (e: HttpException) {
            Timber.e(e, "requestServerTime")
        } catch (e: IOException) {
            if (e is UnknownHostException || e is SocketTimeoutException) {
                Timber.d(e)
            } else {
                Timber.w(e)
            }
        }
        // Fall back to the local clock in seconds
        return (Calendar.getInstance(Utils.kievTimeZone).timeInMillis / 1000).toString()
    }
}
