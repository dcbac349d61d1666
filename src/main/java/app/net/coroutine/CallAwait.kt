package app.net.coroutine

import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call

/**
 * Suspends the coroutine until this call returns a response body.
 */
suspend fun <T : Any> Call<T>.awaitResponse(): T {
    return suspendCancellableCoroutine { cont ->
        enqueue(CoroutineCallback(cont))

        // Cancelling the coroutine cancels the HTTP call, which then reports failure to the
        // callback.
        cont.invokeOnCancellation(CancelHandler(this@awaitResponse))
    }
}
