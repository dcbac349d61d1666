/*
 * Reads settings events from a channel and turns each into work on the presenter. A request for
 * the current settings is answered inline. Four values are fetched one after another through
 * deferreds handed to the use case, and each is sent on through onAsync as soon as it arrives.
 * Change events are instead handed to launchTask with a per-event progress flag and a block that
 * calls the matching update routine with the event. collect returns once the channel is closed,
 * and consumeEach cancels the channel if the loop throws.
 */
package app.settings.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsPresenter
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

/**
 * Holds the presenter, which supplies the use case, receives fetched values through onAsync and
 * runs update blocks through launchTask.
 */
class SettingsEventCollector(val presenter: SettingsPresenter) {
    /**
     * Suspends until the channel is closed. Events whose type is not listed in the when are
     * skipped without effect.
     */
    suspend fun collect(channel: ReceiveChannel<BaseView.BaseFromEvent>) {
        channel.consumeEach {
            when (it) {
                // The four awaits run in the collecting coroutine, so later events wait in the
                // channel until all four settings have been delivered. If a deferred is never
                // completed, collection stalls here.
                SettingsView.FromEvent.GetSettings -> {
                    // Each setting is requested through a deferred that the use case completes
                    val settingsRemindDays = CompletableDeferred<Int>().also { presenter.getUseCase().execute(SettingsUseCase.Request.GetSettingsRemindDays(it)) }.await()
                    presenter.onAsync(SettingsView.ToEvent.OnSettingsRemindDays(settingsRemindDays))

                    val settingsRemindTime = CompletableDeferred<Long>().also { presenter.getUseCase().execute(SettingsUseCase.Request.GetSettingsRemindTime(it)) }.await()
                    presenter.onAsync(SettingsView.ToEvent.OnSettingsRemindTime(settingsRemindTime))

                    val settingsRemindSound = CompletableDeferred<Boolean>().also { presenter.getUseCase().execute(SettingsUseCase.Request.GetSettingsRemindSound(it)) }.await()
                    presenter.onAsync(SettingsView.ToEvent.OnSettingsRemindSound(settingsRemindSound))

                    // The stored value is an Int. Only 1 maps to true, so 0 or 2 both give false.
                    val settingsUseCalendar = CompletableDeferred<Int>().also { presenter.getUseCase().execute(SettingsUseCase.Request.GetSettingsUseCalendar(it)) }.await() == 1
                    presenter.onAsync(SettingsView.ToEvent.OnSettingsUseCalendar(settingsUseCalendar))
                }
                is SettingsView.FromEvent.NewSettingsRemindDays -> {
                    // The days and time updates pass true for showProgress. The sound and
                    // calendar-toggle updates below pass false.
                    presenter.launchTask(
                            showProgress = true,
                            block = { remindDaysUpdate(
                                    it
                            )
                            }
                    )
                }
                is SettingsView.FromEvent.NewSettingsRemindTime -> {
                    presenter.launchTask(
                            showProgress = true,
                            block = { remindTimeUpdate(
                                    it
                            )
                            }
                    )
                }
                is SettingsView.FromEvent.NewSettingsRemindSound -> {
                    presenter.launchTask(
                            showProgress = false,
                            block = { remindSoundUpdate(
                                    it
                            )
                            }
                    )
                }
                is SettingsView.FromEvent.NewSettingsUseCalendar -> {
                    // The toggle event is passed to calendarRemove, while NewSettingsUseCalendarId
                    // below is passed to calendarSet.
                    presenter.launchTask(
                            showProgress = false,
                            block = { calendarRemove(
                                    it
                            )
                            }
                    )
                }
                is SettingsView.FromEvent.NewSettingsUseCalendarId -> {
                    presenter.launchTask(
                            showProgress = true,
                            block = { calendarSet(
                                    it
                            )
                            }
                    )
                }
            }
        }
    }
}
