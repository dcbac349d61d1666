package com.ixlano.myzno.data.presenter.login

import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import app.login.coroutine.LoginEventCollector
import app.login.coroutine.LoginStartupAction
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

class LoginPresenter(
    viewModelScope: CoroutineScope,
    val appConfigUseCase: AppConfigUseCase,
    val loginUseCase: LoginUseCase,
    notificationManager: EventManager
) : BasePresenter<LoginView>(viewModelScope, notificationManager) {

    /**
     * The unlimited buffer lets callers queue events without suspending. Events are handled one at
     * a time in arrival order, so a slow token request delays every event queued behind it.
     */
    init {
        // The view events go to LoginEventCollector, the way DocsPresenter runs its collector.
        registerCollector(actor(actorContext(), Channel.UNLIMITED) {
            with(LoginEventCollector(this@LoginPresenter)) { invoke() }
        })

        // This runs once at creation, in its own coroutine outside the actor. It is not ordered
        // with the view events: it queues the startup checks as view events of its own.
        launch {
            with(LoginStartupAction(this@LoginPresenter)) { invoke() }
        }
    }

}
