/*
 * Presents the settings screen. Its only registered actor passes the whole incoming event channel
 * to SettingsEventCollector, which is built with this presenter.
 */
package com.ixlano.myzno.data.presenter.settings

import app.settings.calendar.SettingsEventCollector
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class SettingsPresenter(
    viewModelScope: CoroutineScope,
    private val settingsUseCase: SettingsUseCase,
    manager: EventManager
) : BasePresenter<SettingsView>(viewModelScope, manager) {

    init {
        // Unlike NewsPresenter, there is no when over events here: collect receives the channel
        // itself, so all dispatch of settings events happens in SettingsEventCollector.
        registerCollector(actor<BaseView.BaseFromEvent>(coroutineContext, Channel.UNLIMITED) {
            SettingsEventCollector(this@SettingsPresenter).collect(channel)
        })
    }

    // The collector's handlers reach the use case through here.
    fun getUseCase(): SettingsUseCase = settingsUseCase
}
