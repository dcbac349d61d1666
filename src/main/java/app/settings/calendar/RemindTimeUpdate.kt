/*
 * Applies a new reminder time from a settings event: when it differs from the stored time, it
 * writes it, posts a calendar-and-alarm reset through onAsync and returns the new time to the
 * view.
 */
package app.settings.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred

suspend fun SettingsEventCollector.remindTimeUpdate(event: BaseView.BaseFromEvent): BaseView.BaseToEvent {
    val cdTime = CompletableDeferred<Long>()
    presenter.getUseCase().execute(SettingsUseCase.Request.GetSettingsRemindTime(cdTime))
    val remindTime = cdTime.await()

    if (remindTime == (event as SettingsView.FromEvent.NewSettingsRemindTime).time) {
        return BaseView.BaseToEvent.OnComplete
    }

    val cdTimeChanged = CompletableDeferred<Unit>()
    presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsRemindTime(event.time, cdTimeChanged))
    cdTimeChanged.await()
    // The reset is sent through onAsync here, leaving the return value for OnSettingsRemindTime.
    presenter.onAsync(SettingsView.ToEvent.CalendarAndAlarmRemoveAndSet)
    return SettingsView.ToEvent.OnSettingsRemindTime(event.time)
}
