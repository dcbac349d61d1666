/*
 * When run, applies one view event to the track activity and logs it first. A progress event shows
 * or hides the loading bar depending on isWorkInProgress. An error event is turned into a message
 * by its exception type: logical and network failures each have their own text, and any other
 * error gets a generic one. A card status event is passed to the activity for display.
 */
package app.track2

import app.common.Utils
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.track.TrackView
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.ui.activity.track.TrackActivity
import com.ixlano.myzno.ui.components.ContentLoadingProgressBar
import timber.log.Timber

class TrackEventHandler(
    val activity: TrackActivity,
    val event: BaseView.BaseToEvent
) : Runnable {

    override fun run() {
        Timber.d("[${Utils.describeObject(activity)}] toEvent: $event")

        // This when is a statement, so an event type not listed here is logged and then ignored.
        when(event) {
            is BaseView.BaseToEvent.OnProgress -> {
                if(event.isWorkInProgress) {
                    activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).show()
                } else {
                    activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).hide()
                }
            }

            is BaseView.BaseToEvent.OnError -> {
                when(event.error) {
                    is RequestException.LogicalException -> activity.showError(messageId = R.string.track_check_error_logical)
                    is RequestException.NetworkException -> activity.showError(messageId = R.string.track_check_error_network)
                    else -> activity.showError(messageId = R.string.global_net_error_unknown)
                }
            }

            is TrackView.ToEvent.CardStatus -> {
                activity.showRegCardStatus(event.regCardStatus)
            }
        }
    }
}
