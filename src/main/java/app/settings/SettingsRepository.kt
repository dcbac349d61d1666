/*
 * Forwards each suspend getter and setter of two settings interfaces to the matching property or
 * setter on SettingsLocalStorage. It adds no caching, validation or conversion, so every read
 * reflects the storage's current value.
 */
package app.settings

import app.repository.SettingsGateway
import app.settings.storage.SettingsLocalStorage

/**
 * One set of overrides serves both interfaces. None of them suspends, so each call blocks in the
 * caller's coroutine context while the storage holds its lock.
 */
class SettingsRepository(private val settingsLocalService: SettingsLocalStorage) : SettingsGateway, app.domain.repository.SettingsRepository {

    override suspend fun getRemindTime() = settingsLocalService.remindTime

    override suspend fun getRemindDays() = settingsLocalService.remindDays

    override suspend fun getRemindSound() = settingsLocalService.remindSound

    override suspend fun getUseCalendar() = settingsLocalService.useCalendar

    override suspend fun getCalendarId() = settingsLocalService.calendarId

    override suspend fun setRemindTime(value: Long) {
        settingsLocalService.setRemindTime(value)
    }

    override suspend fun setRemindDays(value: Int) {
        settingsLocalService.setRemindDays(value)
    }

    override suspend fun setUseCalendar(value: Int) {
        settingsLocalService.setUseCalendar(value)
    }

    override suspend fun setRemindSound(value: Boolean) {
        settingsLocalService.setRemindSound(value)
    }

    override suspend fun setCalendarId(value: Int) {
        settingsLocalService.setCalendarId(value)
    }

}
