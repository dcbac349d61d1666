/*
 * Saves the reminder sound on/off flag carried by a settings event and returns OnComplete.
 */
package app.settings.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred

suspend fun SettingsEventCollector.remindSoundUpdate(event: BaseView.BaseFromEvent): BaseView.BaseToEvent {
    val cdRemindSound = CompletableDeferred<Unit>()
    // The cast throws unless the event is NewSettingsRemindSound; the flag is written without
    // comparing it to the stored one.
    presenter.getUseCase().execute(SettingsUseCase.Request.SetSettingsRemindSound((event as SettingsView.FromEvent.NewSettingsRemindSound).isSound, cdRemindSound))
    cdRemindSound.await()
    return BaseView.BaseToEvent.OnComplete
}
