/*
 * Schedules reminder alarms before test dates and remembers their ids so that a later call can
 * cancel them. scheduleAlarms sets one alarm for each dated test, daysBefore days ahead. It also
 * sets an extra alarm with id -10 three days before the last dated test. Each alarm fires at the
 * time of day taken from millis, and the ids are saved as a pipe-separated string in the "alarm"
 * binary preferences. cancelAlarms reads that string back, cancels each id and stores an empty
 * list; the shared alarmsPref is built by whichever of the two runs first.
 */
package app.notification

import android.content.Context
import app.common.Utils
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.service.AlarmReceiver
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ironz.binaryprefs.BinaryPreferencesBuilder
import com.ironz.binaryprefs.Preferences
import timber.log.Timber
import java.util.Calendar

private lateinit var alarmsPref: Preferences

// The alarm helpers are called through this object, as NotificationHelper's are.
object AlarmHelper {

fun scheduleAlarms(appContext: Context, testInfoList: List<TestInfo>, daysBefore: Int,
                   millis: Long) {
    // получаем время в формате UTC
    val notificationTimeOfDay: Calendar = Calendar.getInstance(Utils.utcTimeZone)
    notificationTimeOfDay.timeInMillis = millis

    val alarmList = arrayListOf<Long>()
    // Создаем оповещение с id -10 за 3 дня до даты последнего теста (если это время еще не прошло)
    if (testInfoList.any { it.testDate != null }) {
        // Picks the last dated entry in list order, which is not necessarily the latest date.
        val testInfo = testInfoList.last { it.testDate != null }
        val alertTime = Calendar.getInstance(Utils.kievTimeZone)
        alertTime.timeInMillis = Utils.parseIsoDate(testInfo.testDateLocal).time
        alertTime.add(Calendar.DAY_OF_MONTH, -3)
        // The hour and minute are read in UTC and set on a Kyiv calendar. For example, millis
        // 64,800,000 reads as 18:00, so the alarm fires at 18:00 Kyiv time.
        alertTime[Calendar.HOUR_OF_DAY] = notificationTimeOfDay[Calendar.HOUR_OF_DAY]
        alertTime[Calendar.MINUTE] = notificationTimeOfDay[Calendar.MINUTE]
        // Only alarms still in the future are set and recorded, so the saved list never holds ids
        // of alarms that were skipped.
        if (alertTime > Calendar.getInstance(Utils.kievTimeZone)) {
            AlarmReceiver.setAlarm(appContext, -10L,
                    alertTime.timeInMillis, ZNOFirebaseJobService.createTestIdBundle(-10L))
            alarmList += -10L
        }
    }

    for (testInfo in testInfoList) {
        if (testInfo.testDate != null) {
            val alertTime = Calendar.getInstance(Utils.kievTimeZone)
            alertTime.timeInMillis = Utils.parseIsoDate(testInfo.testDateLocal).time
            alertTime.add(Calendar.DAY_OF_MONTH, -daysBefore)

            alertTime[Calendar.HOUR_OF_DAY] = notificationTimeOfDay[Calendar.HOUR_OF_DAY]
            alertTime[Calendar.MINUTE] = notificationTimeOfDay[Calendar.MINUTE]
            if (alertTime > Calendar.getInstance(Utils.kievTimeZone)) {
                val alarmId = testInfo.testID
                AlarmReceiver.setAlarm(appContext, alarmId, alertTime.timeInMillis,
                        ZNOFirebaseJobService.createTestIdBundle(testInfo.testID))
                alarmList += testInfo.testID
            }
        }
    }
    // Replaces the stored list, so ids from an earlier call stay cancellable only if cancelAlarms
    // ran in between.
    saveAlarmIds(appContext, alarmList.toList())
}

private fun saveAlarmIds(context: Context, alarmIds: List<Long>) {
    // If the preferences are created here, they use the save logger; if cancelAlarms creates them,
    // they use the read logger.
    if (!::alarmsPref.isInitialized) {
        alarmsPref = BinaryPreferencesBuilder(context)
                .name("alarm")
                .exceptionHandler(AlarmPrefsSaveErrorLogger)
                .build()
    }
    val alarmIdsString = alarmIds.joinToString(separator = "|")

    alarmsPref.edit().putString("NlwMYdkSmTFr2RK0odfw", alarmIdsString).commit()
    Timber.v("AlarmHelper.saveAlarmIds: $alarmIdsString")
}

fun cancelAlarms(appContext: Context) {
    if (!::alarmsPref.isInitialized) {
        alarmsPref = BinaryPreferencesBuilder(appContext)
                .name("alarm")
                .exceptionHandler(AlarmPrefsErrorLogger)
                .build()
    }
    val alarmIdsString = alarmsPref.getString("NlwMYdkSmTFr2RK0odfw", "") ?: ""
    Timber.v("AlarmHelper.getAlarmIds: $alarmIdsString")
    // Blank pieces are dropped, so an empty stored string yields no ids. A piece that is not a
    // number would make toLong throw.
    val alarmIds = alarmIdsString.split("|")
            .filter { !it.isBlank() }
            .map { it.toLong() }
    for (id in alarmIds) {
        AlarmReceiver.cancelAlarm(appContext, id, ZNOFirebaseJobService.createTestIdBundle(id))
    }
    saveAlarmIds(appContext, emptyList())
}

}
