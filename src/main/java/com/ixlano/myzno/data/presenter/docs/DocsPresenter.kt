package com.ixlano.myzno.data.presenter.docs

import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.DocsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class DocsPresenter(viewModelScope: CoroutineScope,
                    private val docsUseCase: DocsUseCase,
                    private val appConfigUseCase: AppConfigUseCase,
                    notificationManager: EventManager) : BasePresenter<DocsView>(viewModelScope, notificationManager) {

    init {
        // An actor handles events one at a time in send order, and the unlimited buffer means
        // sending never suspends while an earlier event is still running.
        b(actor(a(), Channel.UNLIMITED, block = DocsEventCollector(this)))
    }
}
