/*
 * Wraps the EventStore reminder and calendar settings in getters and setters. Each one takes a
 * lock, logs a debug line, then reads or writes one EventStore property. Five settings are
 * covered: reminder time, reminder days, reminder sound, the calendar use flag and the calendar
 * id. No value is checked or transformed on the way through.
 */
package app.settings.storage

import app.common.Utils
import app.prefs2.EventStore
import timber.log.Timber

class SettingsLocalStorage(private val openStorage: EventStore) {

    // All locks refer to the same shared Unit instance
    private val remindDaysLock = Unit
    /**
     * Unit is a single object, so these five names all refer to one monitor. Every getter and
     * setter here, in every instance of this class, is therefore serialized against all the others
     * rather than per setting.
     */
    private val remindTimeLock = remindDaysLock
    private val remindSoundLock = remindTimeLock
    private val useCalendarLock = remindSoundLock
    private val calendarIdLock = useCalendarLock

    val remindTime: Long
        get() {
            synchronized(remindTimeLock) {
                Timber.d("[${Utils.describeObject(this)}] getSettingsRemindTime")
                // Reminder time is kept in the store's settingsRemindHours field, and
                // setRemindTime writes that same field.
                return openStorage.settingsRemindHours
            }
        }

    val remindDays: Int
        get() {
            synchronized(remindDaysLock) {
                Timber.d("[${Utils.describeObject(this)}] getSettingsRemindDays")
                return openStorage.settingsRemindDays
            }
        }

    val remindSound: Boolean
        get() {
            synchronized(remindSoundLock) {
                Timber.d("[${Utils.describeObject(this)}] getSettingsRemindSound")
                return openStorage.settingsRemindSound
            }
        }
    val useCalendar: Int
        get() {
            synchronized(useCalendarLock) {
                Timber.d("[${Utils.describeObject(this)}] getSettingsUseCalendar")
                return openStorage.settingsRemindUseCalendar
            }
        }
    val calendarId: Int
        get() {
            synchronized(calendarIdLock) {
                Timber.d("[${Utils.describeObject(this)}] getSettingsCalendarId")
                return openStorage.settingsRemindCalendarId
            }
        }

    fun setRemindSound(value: Boolean) {
        synchronized(remindSoundLock) {
            // Setters log only the operation and the object, not the new value, and the write goes
            // straight through to EventStore.
            Timber.d("[${Utils.describeObject(this)}] setSettingsRemindSound")
            openStorage.settingsRemindSound = value
        }
    }

    fun setRemindDays(value: Int) {
        synchronized(remindDaysLock) {
            Timber.d("[${Utils.describeObject(this)}] setSettingsRemindDays")
            openStorage.settingsRemindDays = value
        }
    }

    fun setUseCalendar(value: Int) {
        synchronized(useCalendarLock) {
            Timber.d("[${Utils.describeObject(this)}] setSettingsUseCalendar")
            openStorage.settingsRemindUseCalendar = value
        }
    }

    fun setCalendarId(value: Int) {
        synchronized(calendarIdLock) {
            Timber.d("[${Utils.describeObject(this)}] setSettingsCalendarId")
            openStorage.settingsRemindCalendarId = value
        }
    }

    fun setRemindTime(value: Long) {
        synchronized(remindTimeLock) {
            Timber.d("[${Utils.describeObject(this)}] setSettingsRemindTime")
            openStorage.settingsRemindHours = value
        }
    }

}
