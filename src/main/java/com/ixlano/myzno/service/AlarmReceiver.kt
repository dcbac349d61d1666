/*
 * Schedules exact wake-up alarms that fire back into this receiver, and turns each received
 * broadcast into a FirebaseJobDispatcher job. setAlarm and cancelAlarm build the same
 * PendingIntent from the test id, so a later cancel matches the alarm that an earlier set
 * registered. A test id of -10 picks the docs action and any other id picks the exam action. When
 * an alarm fires, onReceive passes its stored bundle to a notification job that runs at once. Boot
 * and package-replace broadcasts instead queue a job that removes the alarms and sets them again.
 */
package com.ixlano.myzno.service

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.common.Utils
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import timber.log.Timber
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class AlarmReceiver : BroadcastReceiver(), KoinComponent {

    companion object {

        @SuppressLint("NewApi")
        internal fun setAlarm(appContext: Context, testId: Long, triggerAtMillisUTC: Long, alarmBundle: Bundle) {
            // The request code is the test id cut to an Int, so each test gets its own
            // PendingIntent. FLAG_CANCEL_CURRENT drops any earlier one with the same code and
            // action, so the alarm carries the newest bundle.
            val pendingIntent = PendingIntent.getBroadcast(appContext, testId.toInt(),
                    if(testId == -10L) {createAlarmIntent(appContext, "com.ixlano.myzno.ACTION_ALARM_DOCS", alarmBundle)}
                    else {createAlarmIntent(appContext, "com.ixlano.myzno.ACTION_ALARM_EXAM", alarmBundle)},
                    PendingIntent.FLAG_CANCEL_CURRENT)

            Timber.v("AlarmReceiver.setAlarm: triggerAtMillisUTC: $triggerAtMillisUTC")
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // From Marshmallow, Doze holds back plain exact alarms, and from KitKat set() may be
            // delayed, so the code picks the strongest exact call the platform offers.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillisUTC, pendingIntent)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillisUTC, pendingIntent)
                else -> alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillisUTC, pendingIntent)
            }
        }

        internal fun cancelAlarm(appContext: Context, testId: Long, alarmBundle: Bundle) {
            // Создаем PendingIntent, который был использован при постановке будильника
            val pendingIntent = PendingIntent.getBroadcast(appContext, testId.toInt(),
                    if(testId == -10L) {createAlarmIntent(appContext, "com.ixlano.myzno.ACTION_ALARM_DOCS", alarmBundle)}
                    else {createAlarmIntent(appContext, "com.ixlano.myzno.ACTION_ALARM_EXAM", alarmBundle)},
                    PendingIntent.FLAG_CANCEL_CURRENT)

            // Получаем AlarmManager из системы и отменяем будильник с pendingIntent
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Intent matching ignores extras, so the bundle only has to rebuild the same intent.
            // The action and the request code decide which alarm is removed.
            alarmManager.cancel(pendingIntent)
        }

        private fun createAlarmIntent(context: Context, action: String, bundle: Bundle): Intent {
            return Intent(context, AlarmReceiver::class.java)
                    .setAction(action).putExtra("INTENT_JOB_BUNDLE", bundle)
        }
    }

    /**
     * Koin resolves this lazily, on first use in onReceive.
     */
    private val firebaseJobDispatcher: FirebaseJobDispatcher by inject()

    override fun onReceive(context: Context, intent: Intent) {

        Timber.i("[${Utils.describeObject(this)}] AlarmReceiver.onReceive")
        when (intent.action) {
            "com.ixlano.myzno.ACTION_ALARM_DOCS" -> {
                ZNOFirebaseJobService.scheduleJob(
                        firebaseJobDispatcher, "com.ixlano.myzno.JOB_TAG_SHOW_ALARM_DOCS_NOTIFICATION", 0, false, intent.getBundleExtra("INTENT_JOB_BUNDLE"))
            }

            "com.ixlano.myzno.ACTION_ALARM_EXAM" -> {
                ZNOFirebaseJobService.scheduleJob(
                        firebaseJobDispatcher, "com.ixlano.myzno.JOB_TAG_SHOW_ALARM_EXAM_NOTIFICATION", 0, false, intent.getBundleExtra("INTENT_JOB_BUNDLE"))
            }

            // Alarms do not survive a reboot or an app update, so these broadcasts queue the
            // remove-and-set job with a 5-second window and no network constraint.
            Intent.ACTION_MY_PACKAGE_REPLACED,
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON" -> {
                ZNOFirebaseJobService.scheduleJob(
                        firebaseJobDispatcher, "com.ixlano.myzno.ALARM_REMOVE_AND_SET", 5, false
                )
            }

            else -> {
                Timber.e(IllegalArgumentException("AlarmReceiver.onReceive: Unknown Action: " + intent.action))
            }
        }
    }
}
