/*
 * Groups request failures under one sealed RuntimeException, so callers can match every case
 * exhaustively in a when expression; only LogicalException adds a numeric code beside the message
 * and cause.
 */
package com.ixlano.myzno.data.repository

import android.support.annotation.Keep

@Keep
sealed class RequestException(message: String?, cause: Throwable? = null)
    : RuntimeException(message, cause) {
    @Keep class NetworkException(message: String?, cause: Throwable?)
        : RequestException(message, cause)
    @Keep class SSLPinNetworkException(message: String?, cause: Throwable?)
        : RequestException(message, cause)
    @Keep class OperationFailedException(message: String?, cause: Throwable? = null)
        : RequestException(message, cause)
    @Keep class LogicalException(message: String?, val code: Int, cause: Throwable?)
        : RequestException(message, cause)
}
