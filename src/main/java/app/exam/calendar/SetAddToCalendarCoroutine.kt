/*
 * Saves the add-to-calendar dialog answer as a 1 or 0 settings flag, then picks the follow-up
 * event.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred
import app.exam.usecase.SettingsUseCaseImpl

suspend fun ExamEventCollector.setAddToCalendar(event: BaseView.BaseFromEvent): BaseView.BaseToEvent {
    // Any other event type makes this cast throw ClassCastException.
    event as ExamView.FromEvent.AddToCalendarDialogResult
    val deferred = CompletableDeferred<Unit>()
    presenter.settingsUseCase.execute(
        SettingsUseCase.Request.SetSettingsUseCalendar(
            if (event.addToCalendar) 1 else 0,
            deferred
        )
    )
    // Waiting here means the follow-up event only fires after the setting is stored.
    deferred.await()
    return if (event.addToCalendar) {
        ExamView.ToEvent.OnPositiveAddToCalendarDialogResult
    } else {
        BaseView.BaseToEvent.OnComplete
    }
}
