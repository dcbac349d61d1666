/*
 * Turns incoming push data messages into background work. A message needs a "msg" entry: "UPDATE"
 * is parsed into a time and a job tag for ZNOFirebaseJobService.scheduleJob, and "CONFIG" is
 * parsed into a version and two non-blank keys for MessagingConfigCoroutine. If a CONFIG message
 * fails parsing, a config-request job is scheduled with CONFIG_REQUEST_TRIGGER instead. Every
 * other bad message is only logged and dropped.
 */
package com.ixlano.myzno.service

import app.common.Utils
import app.inject.MessagingConfigCoroutine
import timber.log.Timber
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject

/**
 * This value is passed as the time argument of scheduleJob when a CONFIG payload fails
 * validation.
 */
const val CONFIG_REQUEST_TRIGGER: Int = 600

class ZNOFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Both fields are Koin lazy injections, resolved on first access rather than when the service
     * is created.
     */
    internal val appConfigUseCase: AppConfigUseCase by inject()
    internal val firebaseJobDispatcher: FirebaseJobDispatcher by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // A null message or an empty data map ends handling here, so a message without a data
        // payload does nothing.
        if (remoteMessage == null || remoteMessage.data.isEmpty()) {
            Timber.e("[${Utils.describeObject(this)}] No data payload in message")
            return
        }
        val values = remoteMessage.data
        Timber.d("[${Utils.describeObject(this)}] onMessageReceived: $values")
        if (!values.containsKey("msg")) {
            Timber.e("[${Utils.describeObject(this)}] onMessageReceived: No MSG key found: $values")
            return
        }
        when (values["msg"]) {
            "UPDATE" -> {
                // toInt() throws NumberFormatException, a subclass of IllegalArgumentException. A
                // non-numeric time such as "abc" therefore lands in the same catch as a missing
                // one, and the message is dropped.
                val time = try {
                    val unprocessedTime = values["time"]
                    if (unprocessedTime == null) throw java.lang.IllegalArgumentException("Wrong TIME format")
                    unprocessedTime.toInt()
                } catch (error: IllegalArgumentException) {
                    Timber.e(error, "onMessageReceived: ${error.message}. Message: $values")
                    return
                }
                val jobTag = try {
                    // Only "EXAM" and "NEWS" map to a job tag; a missing or different typ is
                    // logged and nothing is scheduled.
                    when (values["typ"] ?: throw java.lang.IllegalArgumentException("Empty TYP format")) {
                        "EXAM" -> "com.ixlano.myzno.JOB_TAG_UPDATE_EXAM"
                        "NEWS" -> "com.ixlano.myzno.JOB_TAG_UPDATE_NEWS"
                        else -> throw java.lang.IllegalArgumentException("Wrong TYP format")
                    }
                } catch (error: IllegalArgumentException) {
                    Timber.e(error, "onMessageReceived: ${error.message}. Message: $values")
                    return
                }
                // runBlocking keeps the receiving thread waiting until scheduleJob returns on the
                // IO dispatcher.
                runBlocking(Dispatchers.IO) {
                    ZNOFirebaseJobService.scheduleJob(firebaseJobDispatcher, jobTag, time)
                }
            }
            "CONFIG" -> {
                val version: Long
                val ck: String
                val sk: String
                try {
                    // Fields are checked in the order ver, ck, sk, so only the first bad field's
                    // message is logged. A non-numeric ver throws NumberFormatException, which
                    // this catch also covers.
                    version = values["ver"]?.let { it.toLong() } ?: throw IllegalArgumentException("Wrong VER format")
                    ck = values["ck"] ?: throw IllegalArgumentException("Empty CK key")
                    if (ck.isBlank()) throw IllegalArgumentException("Empty CK key")
                    sk = values["sk"] ?: throw IllegalArgumentException("Empty SK key")
                    if (sk.isBlank()) throw IllegalArgumentException("Empty SK key")
                } catch (error: IllegalArgumentException) {
                    Timber.e(error, "onMessageReceived: ${error.message}. Message: $values")
                    // Invalid config payload: ask for the config again later
                    ZNOFirebaseJobService.scheduleJob(firebaseJobDispatcher, "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST", CONFIG_REQUEST_TRIGGER)
                    return
                }

                // The coroutine object is invoked with the runBlocking scope, and the service
                // waits until that call completes.
                runBlocking(Dispatchers.IO) {
                    MessagingConfigCoroutine(this@ZNOFirebaseMessagingService, version, ck, sk)(this)
                }

            }
            else -> Timber.e(IllegalArgumentException("onMessageReceived: Unknown message type: ${values["msg"]}"))
        }
    }

}
