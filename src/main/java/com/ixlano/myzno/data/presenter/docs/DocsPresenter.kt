/*
 * Starts an actor on actorContext() with an unlimited mailbox, so sends to it never suspend, and
 * registers it as the presenter's collector of BaseFromEvent messages; the actor body hands its
 * channel to DocsEventCollector.collect.
 */
package com.ixlano.myzno.data.presenter.docs

import app.docs.download.DocsEventCollector
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.DocsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class DocsPresenter(viewModelScope: CoroutineScope,
                    val docsUseCase: DocsUseCase,
                    val appConfigUseCase: AppConfigUseCase,
                    notificationManager: EventManager) : BasePresenter<DocsView>(viewModelScope, notificationManager) {

    init {
        // this@DocsPresenter is needed because inside the actor block this refers to the actor
        // scope, not the presenter.
        registerCollector(actor<BaseView.BaseFromEvent>(actorContext(), Channel.UNLIMITED) { DocsEventCollector(this@DocsPresenter).collect(channel) })
    }
}
