/*
 * Routes job events from a view into a JobEventHandler and sends its results back to the view that
 * is currently attached. An actor is started in the view-model scope with an unbounded channel,
 * and that channel is passed to a JobEventHandler built with this presenter. send only enqueues
 * events. The handler talks back through onEvent, which reads the single volatile view reference
 * that attachView and detachView set.
 */
package app.job

import app.common.Utils
import com.ixlano.myzno.data.presenter.job.JobView
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.NewsUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import timber.log.Timber

class JobPresenter(
    private val viewModelScope: CoroutineScope,
    val loginUseCase: LoginUseCase,
    val examUseCase: ExamUseCase,
    val settingsUseCase: SettingsUseCase,
    val appConfigUseCase: AppConfigUseCase,
    val newsUseCase: NewsUseCase
) : CoroutineScope by viewModelScope {

    /**
     * Volatile makes a view set by attachView or detachView visible to the actor coroutine,
     * whichever thread it runs on.
     */
    @Volatile
    private var view: JobView? = null
    private val eventChannel: SendChannel<JobView.FromEvent>

    init {

        @Suppress("ObjectPropertyName")
        val TAG = "${Utils.describeObject(this)}"
        Timber.d("[$TAG] Init")

        // With UNLIMITED capacity, trySend never fails because the channel is full; it fails only
        // once the channel is closed.
        eventChannel = actor(viewModelScope.coroutineContext, capacity = Channel.UNLIMITED) {
            JobEventHandler(this@JobPresenter).invoke(this)
        }
    }

    fun attachView(newView: JobView) {

        @Suppress("ObjectPropertyName")
        val TAG = "${Utils.describeObject(this)}"
        Timber.i("[$TAG] Attach: {${newView.hashCode()}}")

        // Attaching the same instance again keeps it. A different instance replaces the old one,
        // after detachView has cleared it.
        this.view = if (view != null) {
            Timber.w("Reattaching ZNOFirebaseJobService")
            if (view != newView) {
                detachView()
                newView
            } else view
        } else newView
    }

    fun detachView() {

        @Suppress("ObjectPropertyName")
        val TAG = "${Utils.describeObject(this)}"
        Timber.i("[$TAG] Detach")

        view = null
    }

    fun send(fromEvent: JobView.FromEvent) {

        @Suppress("ObjectPropertyName")
        val TAG = "${Utils.describeObject(this)}"
        Timber.v("[$TAG] fromEvent: ${fromEvent::class.java.simpleName}")

        try {
            // getOrThrow turns a failed trySend into an exception, which is logged here so send
            // never throws to its caller.
            eventChannel.trySend(fromEvent).getOrThrow()
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

    internal fun onEvent(toEvent: JobView.ToEvent) {
        // Reading the volatile field once into a local allows the smart cast and stops a detach
        // between the check and the call from causing a null dereference.
        val view = view
        if (view != null) {
            view.onEvent(toEvent)
        } else {
            Timber.e(IllegalStateException("JobPresenter.view == null, toEvent: ${toEvent::class.java.simpleName}"))
        }
    }
}
