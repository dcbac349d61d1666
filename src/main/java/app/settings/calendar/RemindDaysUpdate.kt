/*
 * Stores a new reminder-days count from a settings event, writing it and returning a
 * calendar-and-alarm reset event only when it differs from the stored count.
 */
package app.settings.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred

suspend fun SettingsEventCollector.remindDaysUpdate(event: BaseView.BaseFromEvent): BaseView.BaseToEvent {
    val cdDays = CompletableDeferred<Int>()
    presenter.getUseCase().execute(SettingsUseCase.Request.GetSettingsRemindDays(cdDays))
    val remindDays = cdDays.await()

    // The cast throws unless the event is NewSettingsRemindDays; a stored 3 and a new 3 return
    // OnComplete without writing.
    if (remindDays == (event as SettingsView.FromEvent.NewSettingsRemindDays).days) {
        return BaseView.BaseToEvent.OnComplete
    }

    val cdDaysChanged = CompletableDeferred<Unit>()
    presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsRemindDays(event.days, cdDaysChanged))
    cdDaysChanged.await()
    return SettingsView.ToEvent.CalendarAndAlarmRemoveAndSet
}
