/*
 * Defines the update events for news, test info and sessions as three parallel sealed hierarchies:
 * subscriptions that hold a channel, notifications sent to that channel, and change events. Each
 * hierarchy has one case per update kind, and the cases line up by name.
 */
package com.ixlano.myzno.data.events

import android.support.annotation.Keep
import com.ixlano.myzno.domain.events.BaseEventManager
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.News
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import kotlinx.coroutines.channels.SendChannel

interface EventManager : BaseEventManager {

    @Keep
    sealed class Subscription : BaseEventManager.BaseSubscription() {
        /**
         * The `in` projection lets a channel typed for Notification or any supertype subscribe. As
         * a data class, two subscriptions wrapping the same channel are equal.
         */
        @Keep
        data class OnNewsUpdate(val channel : SendChannel<in Notification>) : Subscription()

        @Keep
        data class OnTestInfoUpdate(val channel : SendChannel<in Notification>) : Subscription()

        @Keep
        data class OnSessionUpdate(val channel : SendChannel<in Notification>) : Subscription()
    }

    @Keep
    sealed class Notification : BaseEventManager.BaseNotification() {
        /**
         * viewISODate is a plain String, and the type enforces no date format on it.
         */
        @Keep data class OnNewsUpdate(val viewISODate : String, val newsList: List<News>) : Notification()

        @Keep data class OnTestInfoUpdate(val certificateYear: CertificateYear, val testInfo: List<TestInfo>) : Notification()

        @Keep data class OnSessionUpdate(val certificateYear: CertificateYear, val sessionList: List<Session>) : Notification()
    }

    @Keep
    sealed class ChangeEvent : BaseEventManager.BaseChangeEvent() {
        /**
         * Holds the same payload as the matching Notification case, but in a separate hierarchy.
         */
        @Keep data class OnNewsUpdate(val viewISODate : String, val newsList : List<News>) : ChangeEvent()

        @Keep data class OnTestInfoUpdate(val certificateYear: CertificateYear, val testInfo : List<TestInfo>) : ChangeEvent()

        @Keep data class OnSessionUpdate(val certificateYear : CertificateYear, val sessionList: List<Session>) : ChangeEvent()
    }
}
