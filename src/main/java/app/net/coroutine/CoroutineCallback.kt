/*
 * Bridges an asynchronous call's callback to a suspended coroutine. A successful response resumes
 * it with the body. An unsuccessful status or a null body resumes it with an exception. A
 * transport failure resumes it with that failure unless it was already cancelled.
 */
package app.net.coroutine

import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class CoroutineCallback<T : Any>(
        val continuation: CancellableContinuation<T>
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // A non-2xx status throws HttpException; runCatching turns either throw into a failed
        // Result.
        val body = runCatching {
            if (!response.isSuccessful) {
                throw HttpException(response)
            }
            response.body() ?: throw NullPointerException("Response body is null: $response")
        }

        continuation.resumeWith(body)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Don't bother with resuming the continuation if it is already cancelled
        if (continuation.isCancelled) {
            return
        }

        continuation.resumeWith(Result.failure(t))
    }

}
