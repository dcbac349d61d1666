/*
 * Defines the agreement screen's single input, accepting the agreement for a certificate year from
 * a given device, and its single result.
 */
package com.ixlano.myzno.data.presenter.agreement

import android.support.annotation.Keep

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.BaseView.BaseFromEvent
import com.ixlano.myzno.data.presenter.BaseView.BaseToEvent
import com.ixlano.myzno.domain.model.CertificateYear

interface AgreementView : BaseView {

    @Keep
    sealed class FromEvent : BaseFromEvent() {

        /**
         * deviceModel is the manufacturer and model joined by one space.
         */
        @Keep
        data class AgreementAccepted(
                val certificateYear: CertificateYear,
                val deviceModel: String) : FromEvent()
    }

    @Keep
    sealed class ToEvent : BaseToEvent() {

        /**
         * Carries no data. It is a singleton, so every acceptance result is the same instance.
         */
        @Keep
        object OnAgreementAccepted : ToEvent()
    }
}
