/*
 * Reads notifications from a channel until it closes, acting only on test-info updates. For each
 * one it has the presenter run a task that returns a view event: a refreshed test list when the
 * update's certificate year matches the presenter's, otherwise a plain completion.
 */
package app.exam.calendar

import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import com.ixlano.myzno.data.presenter.exam.ExamView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * Observes event notifications channel
 * Update UI if needed
 */
class NotificationCollector(
    private val presenter: ExamPresenter
) {
    suspend operator fun invoke(channel: Channel<EventManager.Notification>) {
        // consumeEach suspends the caller for as long as the channel stays open, and cancels the
        // channel once consumption ends.
        channel.consumeEach { notification ->
            if (notification is EventManager.Notification.OnTestInfoUpdate) {
                presenter.launchTask(false) {
                    // Updates for any other certificate year produce only OnComplete, so the
                    // current list is left untouched.
                    if (presenter.certificateYear == notification.certificateYear)
                        ExamView.ToEvent.TestInfoList(
                            testInfoList = presenter.resolveFilePaths(notification.testInfo),
                            resetEvents = true
                        )
                    else BaseView.BaseToEvent.OnComplete
                }
            }
        }
    }
}
