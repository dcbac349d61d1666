/*
 * Handles the use-calendar toggle: true asks for calendar selection, false stores two settings in
 * order and returns CalendarRemove.
 */
package app.settings.calendar

import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred

// Turns calendar use off and clears the stored calendar id, waiting for each request to complete.
suspend fun SettingsEventCollector.calendarRemove(event: SettingsView.FromEvent.NewSettingsUseCalendar): SettingsView.ToEvent {
    return if (event.isUseCalendar) SettingsView.ToEvent.CalendarSelect
    else {
        // The use case receives this deferred as response, so await suspends until it is
        // completed.
        CompletableDeferred<Unit>()
            .apply {
                presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsUseCalendar(useCalendar = 0, response = this))
            }.await()
        CompletableDeferred<Unit>()
            .apply {
                // -1 means no calendar, since calendarSet stores only ids of 0 or more.
                presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsCalendarId(calendarId = -1, response = this))
            }.await()
        SettingsView.ToEvent.CalendarRemove
    }
}
