package app.settings.calendar

import app.exam.usecase.SettingsUseCaseImpl
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred

// Turns calendar use on and stores the chosen calendar id; a negative id only completes the event.
suspend fun SettingsEventCollector.calendarSet(event: SettingsView.FromEvent.NewSettingsUseCalendarId) =
    if (event.calendarId >= 0) {
        // The cast requires the use case to be SettingsUseCaseImpl or it throws; each await holds
        // the next request back until this one completes.
        CompletableDeferred<Unit>()
            .apply {
                (presenter.getUseCase() as SettingsUseCaseImpl).execute(SettingsUseCase.Request.SetSettingsUseCalendar(useCalendar = 1, response = this))
            }.await()
        CompletableDeferred<Unit>()
            .apply {
                (presenter.getUseCase() as SettingsUseCaseImpl).execute(SettingsUseCase.Request.SetSettingsCalendarId(calendarId = event.calendarId, response = this))
            }.await()
        // Reached only after both writes have completed.
        SettingsView.ToEvent.CalendarRemoveAndSet
    } else BaseView.BaseToEvent.OnComplete
