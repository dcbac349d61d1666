package com.ixlano.myzno.data.presenter.login

import com.ixlano.myzno.App
import com.ixlano.myzno.R
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.data.presenter.ExclusiveCommonEvent
import com.ixlano.myzno.domain.model.DomainResult
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

class LoginPresenter(
    viewModelScope: CoroutineScope,
    private val appConfigUseCase: AppConfigUseCase,
    private val loginUseCase: LoginUseCase,
    notificationManager: EventManager
) : BasePresenter<LoginView>(viewModelScope, notificationManager) {

    /**
     * The unlimited buffer lets callers queue events without suspending. Events are handled one at
     * a time in arrival order, so a slow token request delays every event queued behind it.
     */
    init {
        addJob(
            actor<LoginView.FromEvent>(coroutineExceptionHandler, Channel.UNLIMITED) {
                for (event in channel) {
                    when (event) {
                        is LoginView.FromEvent.SendAppConfigParameters -> {
                            // Each config parameter is reduced to a (type, parameterType) pair.
                            send(
                                LoginView.ToEvent.AppConfigParameters(
                                    event.isComplete,
                                    appConfigUseCase.getAppConfigParameterList().map {
                                        Pair(
                                            first = it.type,
                                            second = it.parameterType
                                        )
                                    }
                                )
                            )
                        }
                        is LoginView.FromEvent.SendAppLoginResources -> {
                            send(LoginView.ToEvent.AppLoginResources(event.isComplete, loginUseCase.getAppLoginResourceList()))
                        }
                        is LoginView.FromEvent.SendLoginRequest -> {
                            // Connectivity is checked first, so no token request is made while
                            // offline, and the user gets a non-blocking message instead.
                            if(!manager.isNetworkConnected())
                                send(ExclusiveCommonEvent(text = R.string.error_no_connection_api, blocking = false))
                            else {
                                val responseResult = loginUseCase.requestToken(event.params)
                                // Result types other than ResponseError and User send nothing.
                                when(responseResult){
                                    is DomainResult.Error.ResponseError -> {
                                        // A NO_CONNECTION error from the request shows the same
                                        // message as the offline check, not an authentication
                                        // error.
                                        if (responseResult.error == App.ZNOErrorType.NO_CONNECTION.name)
                                            send(ExclusiveCommonEvent(text = R.string.error_no_connection_api, blocking = false))
                                        else
                                            send(
                                                LoginView.ToEvent.APIAuthenticationError(
                                                    responseResult.error,
                                                    responseResult.errorDescription
                                                )
                                            )
                                    }
                                    is DomainResult.Success.User -> {
                                        send(LoginView.ToEvent.AuthenticationSuccess(event.isComplete))
                                    }
                                }
                            }
                        }
                        is LoginView.FromEvent.UpdateUserData -> {
                            // Only a ResponseError is reported; any other result is ignored.
                            when(loginUseCase.updateRegistrationData()){
                                is DomainResult.Error.ResponseError -> {
                                    // in case of unknown error
                                    send(BasePresenter.ToEvent.Error.ServerUnexpectedError)
                                }
                                else -> {}
                            }

                        }
                    }
                }
            }
        )

        // This runs once at creation, in its own coroutine outside the actor. It is not ordered
        // with UpdateUserData events, so the two refreshes can overlap.
        launch(coroutineExceptionHandler) {
            // if no connection Error never gets sent
            if (manager.isNetworkConnected()) {
                when (loginUseCase.updateRegistrationData()) {
                    is DomainResult.Error.ResponseError -> {
                        // in case of unknown error
                        send(BasePresenter.ToEvent.Error.ServerUnexpectedError)
                    }
                    else -> {}
                }
            }
        }

    }

}
