/*
 * Presenter for the agreement screen. It holds the login use case and feeds its view events into
 * collectAgreementEvents.
 */
package com.ixlano.myzno.data.presenter.agreement

import app.agreement.coroutines.collectAgreementEvents
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class AgreementPresenter(viewModelScope: CoroutineScope,
                         val loginUseCase: LoginUseCase,
                         notificationManager: EventManager) : BasePresenter<AgreementView>(viewModelScope, notificationManager) {

    /**
     * Registered at construction, so onEvent works as soon as the presenter exists. With unlimited
     * capacity, trySend never fails for lack of room.
     */
    init {
        // The view events go to collectAgreementEvents one at a time, in send order.
        registerCollector(actor(actorContext(), Channel.UNLIMITED) {
            channel.collectAgreementEvents(this@AgreementPresenter)
        })
    }
}
