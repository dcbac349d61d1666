/*
 * Base for event managers whose subscription list lives inside a single actor coroutine, so
 * subscribe and unsubscribe requests are applied one by one, in send order, without locks. Change
 * notifications go through eventChannel, which the subclass must assign before notifyEvent is
 * first called.
 */
package com.ixlano.myzno.domain.events

import app.common.Logger
import app.events2.SubscriptionCollector
import app.events2.SubscriptionEventLoop
import com.ixlano.myzno.domain.events.BaseEventManager.BaseSubscriptionEvent
import com.ixlano.myzno.domain.events.BaseEventManager.SubscriptionTask
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlin.coroutines.CoroutineContext

/**
 * Keeps the subscriptions in the [SubscriptionEventLoop] actor; change events sent through
 * [notifyEvent] reach the subclass's [eventChannel] actor, which hands each to [dispatch].
 */
abstract class BaseEventManagerImpl(val logger: Logger, scope: CoroutineScope) : BaseEventManager, CoroutineScope {

    /**
     * A request sent on channel whose response deferred receives the list of subscriptions, so a
     * caller can await it.
     */
    class GetSubscriptions(val response: CompletableDeferred<List<SubscriptionTask>>) : BaseSubscriptionEvent()

    override val coroutineContext: CoroutineContext = scope.coroutineContext

    val defaultDispatcher: CoroutineContext = coroutineContext

    /**
     * Initializers run from top to bottom, so coroutineContext and defaultDispatcher are set
     * before this actor is built from them. Moving this line above them would give the actor null.
     */
    val channel: SendChannel<BaseSubscriptionEvent> = actor(defaultDispatcher, Channel.UNLIMITED) {
        with(SubscriptionEventLoop(this@BaseEventManagerImpl)) { invoke() }
    }

    /**
     * Read by notifyEvent. Calling notifyEvent before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eventChannel: SendChannel<BaseEventManager.BaseChangeEvent>

    /** Hands every current subscription to [handler], one after another. */
    suspend fun dispatch(handler: suspend (BaseEventManager.BaseSubscription) -> Unit) {
        SubscriptionCollector(this, this, handler).collect()
    }

    override fun notifyEvent(event: BaseEventManager.BaseChangeEvent) {
        eventChannel.trySend(event)
    }

    override fun subscribe(subscription: BaseEventManager.BaseSubscription, owner: String) {
        // Both subscribe and unsubscribeAll return at once; the change takes effect when the actor
        // reaches the request.
        channel.trySend(BaseSubscriptionEvent.Subscribe(SubscriptionTask(subscription, owner)))
    }

    override fun unsubscribeAll(owner: String) {
        channel.trySend(BaseSubscriptionEvent.UnSubscribeAll(SubscriptionTask(BaseEventManager.BaseSubscription(), owner)))
    }

    companion object {
        @JvmStatic
        fun createScope(dispatcher: CoroutineDispatcher, logger: Logger): CoroutineScope =
            app.di.createScope(dispatcher, logger)
    }
}
