package app.track.cardcheck

import app.registration.RegistrationCardStatus
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.track.TrackView
import com.ixlano.myzno.domain.usecase.TrackUseCase
import kotlinx.coroutines.CompletableDeferred

/**
 * Expects a CheckCard event; any other type fails the cast.
 */
internal suspend fun CardCheckCollector.checkCardStatus(event: BaseView.BaseFromEvent): BaseView.BaseToEvent {
    // The use case completes the deferred once the card status has been fetched.
    val job = CompletableDeferred<RegistrationCardStatus>()
    presenter.trackUseCase.handleRequest(
        TrackUseCase.Request.GetRegCardStatus((event as TrackView.FromEvent.CheckCard).regCardNum, job)
    )
    val status = job.await()
    // Saved so cachedCardStatus can answer later for the same card.
    presenter.cardStatus = status
    return TrackView.ToEvent.CardStatus(status)
}
