package app.track.cardcheck

import com.ixlano.myzno.data.presenter.BaseView

/**
 * Sends no request; without a matching cached status, OnComplete is returned.
 */
internal suspend fun CardCheckCollector.cachedCardStatus(event: BaseView.BaseFromEvent): BaseView.BaseToEvent {
    // Filled by checkCardStatus.
    val status = presenter.cardStatus
    // The cached status is only reused when it belongs to the requested card.
    return if ((status != null) && (status.regCardNum == (event as com.ixlano.myzno.data.presenter.track.TrackView.FromEvent.CheckCardCashed).regCardNum))
        com.ixlano.myzno.data.presenter.track.TrackView.ToEvent.CardStatus(status)
    else
        BaseView.BaseToEvent.OnComplete
}
