/*
 * Declares the event contract between a screen and its presenter. Screens extend BaseFromEvent and
 * BaseToEvent, and OnProgress, OnError and OnComplete are the shared results any view may receive.
 */
package com.ixlano.myzno.data.presenter

import android.support.annotation.Keep

/**
 * A screen driven by a [BasePresenter]: it sends [BaseFromEvent]s to the presenter and gets
 * [BaseToEvent]s back through [handleEvent], on the presenter's thread.
 */
interface BaseView {

    @Keep
    open class BaseFromEvent

    @Keep
    open class BaseToEvent {
        @Keep
        data class OnProgress(val isWorkInProgress: Boolean) : BaseToEvent()

        @Keep
        data class OnError(val error: Throwable) : BaseToEvent()

        @Keep
        object OnComplete : BaseToEvent()
    }

    fun handleEvent(event: BaseToEvent)
}
