/*
 * Declares the exam-data contract: a caller builds a Request holding a CompletableDeferred, passes
 * it to execute, and awaits that deferred for the outcome. Update requests report what changed as
 * a list of JobUpdateTypes, and failures are wrapped in ExamException.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

interface ExamUseCase {

    /**
     * Queues the request; its result arrives on the request's response.
     */
    suspend fun execute(request: Request)
    @Keep
    class ExamException(message : String?, cause: Throwable? = null) : UseCaseExceptions(message,cause)

    @Keep
    sealed class Request{
        @Keep
        data class UpdateExamData(val certificateYear : CertificateYear, val response : CompletableDeferred<Pair<Boolean,List<JobUpdateTypes>>>) : Request()
        @Keep
        data class JobUpdateExamData(val certificateYear: CertificateYear, val response : CompletableDeferred<List<JobUpdateTypes>>) : Request()
        @Keep
        data class GetTestInfo(val certificateYear : CertificateYear, val response : CompletableDeferred<List<TestInfo>>) : Request()
        // Covers a whole list of years in one request; its Unit response only signals completion.
        @Keep
        data class RemoveOldCertificatesData(val certificateYearList : List<CertificateYear>, val response : CompletableDeferred<Unit>) : Request()
    }

    @Keep
    sealed class JobUpdateTypes (val testName : String){
        @Keep
        object DocsInfoCard : JobUpdateTypes("")
        /**
         * Except the DocsInfoCard object, these are plain classes, so two instances with the same
         * test name are not equal.
         */
        @Keep
        class ExamDate (TestName : String) : JobUpdateTypes(TestName)
        @Keep
        class ExamPlaceNew (TestName : String) : JobUpdateTypes(TestName)
        @Keep
        class ExamPlaceChanged(TestName : String, val MajorSession : Int) : JobUpdateTypes(TestName)
        @Keep
        class ExamInviteMainChanged(val MajorSession : Int) : JobUpdateTypes("")
        @Keep
        class ExamInviteAdditionalChanged(val MajorSession : Int) : JobUpdateTypes("")
        @Keep
        class ExamResultNew(TestName : String) : JobUpdateTypes(TestName)
        @Keep
        class ExamResultChanged (TestName : String) : JobUpdateTypes (TestName)
        @Keep
        class ExamApelNew (TestName : String) : JobUpdateTypes(TestName)
        @Keep
        class ExamApelChanged(TestName : String) : JobUpdateTypes(TestName)
    }
}
