/*
 * Cancellation hook that cancels the wrapped call, swallowing any exception cancel throws.
 */
package app.net.coroutine

import retrofit2.Call

internal class CancelHandler(private val call: Call<*>) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        try {
            call.cancel()
        } catch (ignored: Throwable) { }
    }

}
