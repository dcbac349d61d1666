/*
 * Reacts to a new Firebase messaging token by checking the login state and then storing the token,
 * logging out, or asking for the config again. The check and the calls that follow run inside
 * runBlocking on the IO dispatcher, so onNewToken returns only after they finish. When no token
 * arrives, a config request job is queued instead.
 */
package com.ixlano.myzno.service

import app.common.Utils
import app.inject.information
import app.inject.logout
import app.inject.setToken
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.google.firebase.messaging.FirebaseMessagingService
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import org.koin.android.ext.android.inject

class ZNOFirebaseInstanceIdService : FirebaseMessagingService() {

    internal val appConfigUseCase: AppConfigUseCase by inject()
    internal val loginUseCase: LoginUseCase by inject()
    internal val firebaseJobDispatcher: FirebaseJobDispatcher by inject()

    override fun onNewToken(newToken: String?) {

        Timber.v("[${Utils.describeObject(this)}] onTokenRefresh")

        if (newToken != null) {
            // runBlocking blocks the calling thread. The coroutine scope it opens is the receiver
            // passed as this to setToken.
            runBlocking(Dispatchers.IO) {
                when (information(this@ZNOFirebaseInstanceIdService)) {

                    // A null result means the token needs no change, so nothing is stored.
                    null -> {
                        Timber.v("[${Utils.describeObject(this@ZNOFirebaseInstanceIdService)}] onTokenRefresh: Token DO NOT need change")
                    }

                    LOGIN_RESPONSE.NOT_ENROLLED -> {
                        appConfigUseCase.setToken(this, newToken)
                        // The token is stored first, so logout runs with the new token already
                        // saved.
                        logout(this@ZNOFirebaseInstanceIdService, newToken)
                        Timber.v("[${Utils.describeObject(this@ZNOFirebaseInstanceIdService)}] onTokenRefresh: Unregistered from server")
                    }

                    LOGIN_RESPONSE.LOGOUT -> {
                        appConfigUseCase.setToken(this, newToken)
                        Timber.v("[${Utils.describeObject(this@ZNOFirebaseInstanceIdService)}] onTokenRefresh: Token has been changed")
                    }

                    LOGIN_RESPONSE.DISCONNECTED -> {
                        appConfigUseCase.setToken(this, newToken)
                        // The job keeps the default 60-second window and waits for any network
                        // before it asks for the config.
                        ZNOFirebaseJobService.scheduleJob(firebaseJobDispatcher, "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST")
                        Timber.e("[${Utils.describeObject(this@ZNOFirebaseInstanceIdService)}] onTokenRefresh: Token can't be changed. Please check internet")
                    }

                    else -> {
                        Timber.i("[${Utils.describeObject(this@ZNOFirebaseInstanceIdService)}] onTokenRefresh: Token can't be changed")
                    }
                }
            }
        } else {
            // The job uses the CONFIG_REQUEST_TRIGGER window and the default network constraint.
            // It reads the token itself when it starts.
            ZNOFirebaseJobService.scheduleJob(
                    firebaseJobDispatcher, "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST", CONFIG_REQUEST_TRIGGER
            )
            Timber.e("[${Utils.describeObject(this)}] onTokenRefresh: Token is null")
        }
    }
}

/**
 * What the login check of a token refresh asks for: reset the logins (NOT_ENROLLED), only store the
 * token (LOGOUT), or store it and ask for the config again once there is a network (DISCONNECTED).
 */
enum class LOGIN_RESPONSE { NOT_ENROLLED, LOGOUT, DISCONNECTED }
