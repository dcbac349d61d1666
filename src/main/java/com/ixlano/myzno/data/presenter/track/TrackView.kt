/*
 * Defines the events exchanged between the track screen and its presenter: CheckCard and
 * CheckCardCashed carry a registration card number in, and CardStatus carries the resulting status
 * back out.
 */
package com.ixlano.myzno.data.presenter.track

import android.support.annotation.Keep
import com.ixlano.myzno.data.presenter.BaseView
import app.registration.RegistrationCardStatus

interface TrackView : BaseView {

    @Keep sealed class ToEvent : BaseView.BaseToEvent() {
        @Keep data class CardStatus(val regCardStatus: RegistrationCardStatus) : ToEvent()
    }

    @Keep sealed class FromEvent : BaseView.BaseFromEvent() {
        @Keep data class CheckCard(val regCardNum: String) : FromEvent()
        @Keep data class CheckCardCashed(val regCardNum: String) : FromEvent()
    }
}
