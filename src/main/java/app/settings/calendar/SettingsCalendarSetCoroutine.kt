package app.settings.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred

// Turns calendar use on and stores the chosen calendar id; a negative id only completes the event.
suspend fun SettingsEventCollector.calendarSet(event: SettingsView.FromEvent.NewSettingsUseCalendarId) =
    if (event.calendarId >= 0) {
        // Each await holds the next request back until this one completes.
        CompletableDeferred<Unit>()
            .apply {
                presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsUseCalendar(useCalendar = 1, response = this))
            }.await()
        CompletableDeferred<Unit>()
            .apply {
                presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsCalendarId(calendarId = event.calendarId, response = this))
            }.await()
        // Reached only after both writes have completed.
        SettingsView.ToEvent.CalendarRemoveAndSet
    } else BaseView.BaseToEvent.OnComplete
