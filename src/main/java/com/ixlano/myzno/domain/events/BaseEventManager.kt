/*
 * Declares an owner-keyed event bus contract: post change events, register subscriptions under an
 * owner string, and remove all of an owner's subscriptions at once. The open nested classes are
 * base types for concrete events, notifications and subscriptions.
 */
package com.ixlano.myzno.domain.events

import android.support.annotation.Keep

interface BaseEventManager {

    fun notifyEvent(event: BaseChangeEvent)

    fun subscribe(subscription: BaseSubscription, owner: String)

    fun unsubscribeAll(owner: String)

    @Keep
    open class BaseChangeEvent

    @Keep
    open class BaseNotification

    @Keep
    open class BaseSubscription

    @Keep
    class SubscriptionTask(val baseSubscription: BaseSubscription, val owner: String)

    /**
     * Each subtype wraps a SubscriptionTask, so a handler can tell the request kind by its type
     * and read the subscription and owner from the task.
     */
    @Keep
    open class BaseSubscriptionEvent {
        @Keep
        data class Subscribe(val subscriptionTask: SubscriptionTask) : BaseSubscriptionEvent()
        @Keep
        data class UnSubscribe(val subscriptionTask: SubscriptionTask) : BaseSubscriptionEvent()
        @Keep
        data class UnSubscribeAll(val subscriptionTask: SubscriptionTask) : BaseSubscriptionEvent()
    }
    
}
