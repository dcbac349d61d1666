/*
 * Base ViewModel for presenters that run on a given coroutine scope and pass events both ways.
 * View input is forwarded to a registered actor. Results come back through onAsync and are queued
 * while no view is attached. onCleared drops this instance's EventManager subscriptions and
 * cancels the scope it was given. A subclass must register the collector and the notification
 * actor before onEvent or notificationChannel are used.
 */
package com.ixlano.myzno.data.presenter

import android.arch.lifecycle.ViewModel
import app.presenter.coroutines.runPresenterTask
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BaseView.BaseFromEvent
import com.ixlano.myzno.data.presenter.BaseView.BaseToEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * Presenter of a [BaseView]: view events go to the collector actor registered with
 * [registerCollector]; [EventManager] notifications go to the actor registered with [register];
 * tasks started with [launchTask] report progress, errors and their result to the attached view.
 */
abstract class BasePresenter<V : BaseView>(
    private val viewModelScope: CoroutineScope,
    val manager: EventManager
) : ViewModel(), CoroutineScope {

    /**
     * Delegating to viewModelScope means that every launch joins that scope's job, and the cancel
     * in onCleared cancels that job.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    private var view: V? = null

    private val progressCounter = AtomicInteger(0)

    private var collector: SendChannel<BaseFromEvent>? = null

    private var notifications: SendChannel<EventManager.Notification>? = null

    /**
     * The identity hash makes this distinct per instance, e.g. "…LoginPresenter@12345". Both
     * subscribe and unsubscribeAll use it, so onCleared targets this presenter's subscriptions.
     */
    private val owner = "${javaClass.name}@${System.identityHashCode(this)}"

    fun actorContext(): CoroutineContext = coroutineContext

    /** The actor that handles this presenter's view events. */
    fun registerCollector(channel: SendChannel<BaseFromEvent>) {
        collector = channel
    }

    /** The actor that receives [EventManager] notifications. */
    fun register(channel: SendChannel<EventManager.Notification>) {
        notifications = channel
    }

    fun register(subscription: EventManager.Subscription) {
        manager.subscribe(subscription, owner)
    }

    /**
     * Throws NullPointerException if register(channel) has not been called yet.
     */
    fun notificationChannel(): SendChannel<EventManager.Notification> = notifications!!

    fun onEvent(event: BaseFromEvent) {
        // With no collector registered, the event is dropped without notice.
        collector?.trySend(event)
    }

    // With showProgress set, the view's progress indicator is shown while the task runs.
    fun launchTask(showProgress: Boolean, block: suspend () -> BaseToEvent?): Job =
        launch { runPresenterTask(this@BasePresenter, showProgress, block) }

    fun progressCounter(): AtomicInteger = progressCounter

    /** ToEvents that came while no view was attached; the next attached view gets them first. */
    private val undelivered = mutableListOf<BaseToEvent>()

    infix fun onAsync(event: BaseToEvent?) {
        if (event == null) return
        // The view check and the queueing share a lock with attachView, so an event that arrives
        // during an attach is either queued and flushed or delivered, never lost. handleEvent runs
        // outside the lock.
        val current = synchronized(undelivered) {
            if (view == null) undelivered += event
            view
        }
        current?.handleEvent(event)
    }

    fun attachView(view: V) {
        val pending = synchronized(undelivered) {
            this.view = view
            undelivered.toList().also { undelivered.clear() }
        }
        pending.forEach { view.handleEvent(it) }
    }

    fun detachView() {
        synchronized(undelivered) { view = null }
    }

    override fun onCleared() {
        manager.unsubscribeAll(owner)
        // If the scope's context had no Job, this cancel would throw IllegalStateException.
        // createScope supplies one.
        cancel()
    }

    companion object {
        @JvmStatic
        fun createScope(dispatcher: CoroutineDispatcher): CoroutineScope =
            CoroutineScope(SupervisorJob() + dispatcher)
    }
}
