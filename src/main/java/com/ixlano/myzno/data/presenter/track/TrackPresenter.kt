package com.ixlano.myzno.data.presenter.track

import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.data.presenter.BaseView
import app.registration.RegistrationCardStatus
import com.ixlano.myzno.domain.usecase.TrackUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.actor

class TrackPresenter(
    viewModelScope: CoroutineScope,
    val trackUseCase: TrackUseCase,
    notificationManager: EventManager
) : BasePresenter<TrackView>(viewModelScope, notificationManager) {

    /**
     * Status from the last lookup, for whichever card number it was. Null until a lookup succeeds.
     */
    var cardStatus: RegistrationCardStatus? = null

    init {
        // Int.MAX_VALUE gives the actor an unbounded buffer, so view events are never dropped.
        registerCollector(actor<BaseView.BaseFromEvent>(actorContext(), Int.MAX_VALUE) {
            for (event in channel) {
                when (event) {
                    is TrackView.FromEvent.CheckCard -> launchTask(true) {
                        // Always queries, even when a status is cached, and replaces the cache.
                        val status = trackUseCase(event.regCardNum)
                        cardStatus = status
                        TrackView.ToEvent.CardStatus(status)
                    }
                    is TrackView.FromEvent.CheckCardCashed -> launchTask(false) {
                        // The cache is not keyed by card number, so a cached status is returned
                        // only when its own regCardNum matches.
                        val status = cardStatus?.takeIf { it.regCardNum == event.regCardNum } ?: trackUseCase(event.regCardNum).also { cardStatus = it }
                        TrackView.ToEvent.CardStatus(status)
                    }
                }
            }
        })
    }
}
