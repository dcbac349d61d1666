/*
 * Defines the two-way message protocol between a background job and its view. The job delivers
 * results through onEvent as ToEvent instances. Each ToEvent carries isComplete, and any payload
 * the view needs, such as exam update types, calendar and alarm scheduling data, or notification
 * text. The view's requests are FromEvent values, mostly singletons with no data. Every class is
 * marked @Keep so code shrinking leaves it in place.
 */
package com.ixlano.myzno.data.presenter.job

import android.support.annotation.Keep
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.ExamUseCase

/**
 * Interface for receiving job messages
 */
interface JobView {

    /**
     * ToEvent is sealed, so a when over the received event can be exhaustive without an else
     * branch.
     */
    fun onEvent(event: ToEvent)

    /**
     * Messages that may be received by the view
     */
    @Keep
    sealed class ToEvent(
        val isComplete: Boolean,
        val needsReschedule: Boolean=false
    ) {
        // ConfigRequest is the only subclass that passes needsReschedule through; every other
        // subclass gets the default false.
        @Keep
        class ConfigRequest(
            isComplete: Boolean,
            needsReschedule: Boolean
        ) : ToEvent(isComplete, needsReschedule)

        // The update-type list may be empty, since nothing here checks its size.
        @Keep
        class UpdateExam(
            isComplete: Boolean,
            val jobUpdateTypesList: List<ExamUseCase.JobUpdateTypes>,
            val withSound: Boolean
        ) : ToEvent(isComplete)

        @Keep
        class UpdateNews(
            isComplete: Boolean
        ) : ToEvent(isComplete)

        @Keep
        class NotifyServerLogout(
            isComplete: Boolean
        ) : ToEvent(isComplete)

        @Keep
        class NotifyServerAgreement(
            isComplete: Boolean
        ) : ToEvent(isComplete)


        @Keep
        class CleanCertificate(
            isComplete: Boolean
        ) : ToEvent(isComplete)

        // This class differs from AlarmRemoveAndSet only by the extra calendarId.
        @Keep
        class CalendarRemoveAndSet(
            isComplete: Boolean,
            val certificateYear: CertificateYear,
            val testInfoList: List<TestInfo>,
            val calendarId: Int,
            val daysToRemind: Int,
            val alertTimeMillisUTC: Long

        ) : ToEvent(isComplete)

        @Keep
        class CalendarRemove(isComplete: Boolean) : ToEvent(isComplete)

        @Keep
        class AlarmRemoveAndSet(
            isComplete: Boolean,
            val certificateYear: CertificateYear,
            val testInfoList: List<TestInfo>,
            val daysToRemind: Int,
            val alertTimeMillisUTC: Long

        ) : ToEvent(isComplete)

        @Keep
        class AlarmRemove(isComplete: Boolean) : ToEvent(isComplete)

        @Keep
        class ShowAlarmDocsNotification(
            isComplete: Boolean,
            val withSound: Boolean
        ) : ToEvent(isComplete)

        // testDateLocal is already a String, so any date formatting must happen before this event
        // is built.
        @Keep
        class ShowAlarmExamNotification(
            isComplete: Boolean,
            val notificationId: Long,
            val TestName: String,
            val testDateLocal: String,
            val withSound: Boolean
        ) : ToEvent(isComplete)
    } // ToEvent



    /**
     * Messages that may be sent by the view
     */
    @Keep
    sealed class FromEvent  {

        @Keep
        class ConfigRequest(
            val token:String?
        ) : FromEvent()

        /**
         * Data-free requests are objects, so each is a single shared instance and is matched by
         * identity.
         */
        @Keep
        object UpdateExam : FromEvent()


        @Keep
        object UpdateNews : FromEvent()

        @Keep
        object NotifyServerLogout : FromEvent()

        @Keep
        object NotifyServerAgreement : FromEvent()


        @Keep
        object CleanCertificate : FromEvent()

        @Keep
        object CalendarRemoveAndSet : FromEvent()

        @Keep
        object CalendarRemove : FromEvent()


        @Keep
        object AlarmRemoveAndSet : FromEvent()

        @Keep
        object AlarmRemove : FromEvent()

        @Keep
        object GetAlarmDocsNotification : FromEvent()

        /**
         * Along with ConfigRequest, this is one of only two FromEvent types that carry a value.
         */
        @Keep
        class GetAlarmExamNotification (
            val testID:Long
        ) : FromEvent()

    } // FromEvent

} // JobView
