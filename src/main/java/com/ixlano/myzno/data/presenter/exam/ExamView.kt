/*
 * Defines the exam screen's messages. FromEvent subtypes extend BaseFromEvent, the type the
 * presenters' collector actors take, and ToEvent subtypes extend BaseToEvent. Both are sealed, so
 * a when over them can be exhaustive. Events without a payload are singleton objects, and the rest
 * are data classes compared by field. @Keep stops code shrinkers from removing or renaming them.
 */
package com.ixlano.myzno.data.presenter.exam

import android.support.annotation.Keep
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo

interface ExamView : BaseView {

    /**
     * Unchecked, so it can be thrown without being declared; cause defaults to null.
     */
    @Keep class ForceLogOutException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

    @Keep sealed class FromEvent : BaseView.BaseFromEvent() {

        @Keep object CheckTime : FromEvent()
        @Keep data class SetCertificateYear(val certificateYear: CertificateYear) : FromEvent()
        @Keep object GetTests : FromEvent()
        @Keep object UpdateTests : FromEvent()
        @Keep object OnLogoutByUser : FromEvent()
        @Keep object CheckCalendarSettings : FromEvent()
        @Keep data class AddToCalendarDialogResult(val addToCalendar: Boolean) : FromEvent()
    }

    @Keep sealed class ToEvent : BaseView.BaseToEvent() {

        @Keep object TimeOrZoneNotAsServer : ToEvent()
        @Keep data class TestInfoList(val testInfoList: List<TestInfo>, val resetEvents: Boolean) : ToEvent()
        @Keep data class UpdateStatus(val isSuccessful: Boolean) : ToEvent()
        @Keep object OnLogoutByUser : ToEvent()
        @Keep object ShowAddToCalendarDialog : ToEvent()
        @Keep object OnPositiveAddToCalendarDialogResult : ToEvent()
    }
}
