/*
 * A coroutine context element that receives uncaught coroutine exceptions and logs them with
 * Timber at debug level.
 */
package app.presenter.coroutines

import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler(key: CoroutineContext.Key<*>)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        // Nothing is rethrown, so the failure ends here once it is logged.
        Timber.d(exception, "onCoroutineException")
    }

}
