/*
 * Decides, once per presenter, whether to offer the add-to-calendar dialog by asking the settings
 * use case about the certificate year.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred
import app.exam.usecase.SettingsUseCaseImpl

suspend fun ExamEventCollector.checkCalendarSettings(): BaseView.BaseToEvent {
    // Atomic getAndSet lets only the first call through, so repeat calls return OnComplete without
    // querying settings.
    if (presenter.calendarSettingsChecked.getAndSet(true)) {
        return BaseView.BaseToEvent.OnComplete
    }
    val deferred = CompletableDeferred<Boolean>()
    presenter.settingsUseCase.execute(
        SettingsUseCase.Request.CheckCalendarSettings(
            presenter.certificateYear, deferred
        )
    )
    return if (deferred.await()) {
        ExamView.ToEvent.ShowAddToCalendarDialog
    } else {
        BaseView.BaseToEvent.OnComplete
    }
}
