/*
 * Every accessor is a suspend function, so reads and writes must run from a coroutine. Each getter
 * has a matching setter of the same type: remind time is a Long and the other values are Int or
 * Boolean.
 */
package app.repository

/**
 * The reminder and calendar settings, read and written one value at a time. useCalendar is 1 when
 * events go to the calendar, 0 when they do not and -1 while the user has not chosen yet.
 */
interface SettingsGateway {

    suspend fun getRemindTime(): Long

    suspend fun getRemindDays(): Int

    suspend fun getRemindSound(): Boolean

    suspend fun getUseCalendar(): Int

    suspend fun getCalendarId(): Int

    suspend fun setRemindTime(value: Long)

    suspend fun setRemindDays(value: Int)

    suspend fun setUseCalendar(value: Int)

    suspend fun setRemindSound(value: Boolean)

    suspend fun setCalendarId(value: Int)
}
