package app.presenter.coroutines

import timber.log.Timber
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.data.presenter.BaseView.BaseToEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] and passes its result to the presenter; failures are logged and
 * passed on as [BaseToEvent.OnError]. With [showProgress] the presenter's
 * progress counter is raised before and lowered after the task.
 */
suspend fun CoroutineScope.runPresenterTask(
    presenter: BasePresenter<*>,
    showProgress: Boolean,
    block: suspend () -> BaseToEvent?
) {
    try {
        if (showProgress) {
            // The counter rises before the task starts, so overlapping tasks keep progress shown
            // until the last one ends.
            presenter onAsync BaseToEvent.OnProgress(
                presenter.progressCounter().incrementAndGet() > 0)
        }
        presenter onAsync block()

    } catch (e: CancellationException) {
        // A cancelled task (the screen is gone) is no error: the cancellation goes on to the caller.
        throw e
    } catch (e: Throwable) {
        Timber.e(e)
        presenter onAsync BaseToEvent.OnError(e)

    } finally {
        // This runs after success, failure and cancellation alike, keeping each increment above
        // balanced.
        if (showProgress) {
            presenter onAsync BaseToEvent.OnProgress(
                presenter.progressCounter().decrementAndGet() > 0)
        }
    }
}
