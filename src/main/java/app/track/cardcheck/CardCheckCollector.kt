/*
 * Routes card-check events from an actor's channel to the presenter, launching one presenter task
 * for each matching event.
 */
package app.track.cardcheck

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.track.TrackPresenter
import com.ixlano.myzno.data.presenter.track.TrackView
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach

class CardCheckCollector(val presenter: TrackPresenter) {

    suspend operator fun ActorScope<BaseView.BaseFromEvent>.invoke() {
        // Runs until the channel closes; events of any other type match no branch and are skipped.
        consumeEach { event ->
            when(event) {
                is TrackView.FromEvent.CheckCard -> {
                    presenter.launchTask(true) { checkCardStatus(event) }
                }
                is TrackView.FromEvent.CheckCardCashed -> {
                    presenter.launchTask(false) { cachedCardStatus(event) }
                }
            }
        }
    }

}
