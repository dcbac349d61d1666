/*
 * Defines the exam data request and the JSON model it is decoded into, plus a shared date
 * formatter. requestExamData posts the auth token to "examdata", and Moshi builds an ExamData tree
 * from the response using adapters generated for each @JsonClass type. Those adapters match JSON
 * keys to the property names exactly as written, so renaming a property such as CertNum or
 * test_info changes the key that is read. @Keep retains these types and members when the app is
 * shrunk.
 */
package com.ixlano.myzno.data.repository.exam.api

import android.support.annotation.Keep

import app.common.Utils

import com.squareup.moshi.JsonClass

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ExamApi {

    /**
     * Uses a 24-hour pattern and a fixed zone from Utils.kievTimeZone, so the same string maps to
     * the same instant whatever zone the device uses.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = Utils.kievTimeZone }

    @Keep
    interface Service {
        @FormUrlEncoded
        @POST("examdata")
        @Keep
        fun requestExamData(@Field("authToken") authToken: String): Call<ExamData>
    }



    /**
     * Only info must be present. The other three may be absent or null, so callers must handle
     * null for each of them.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class ExamData(
        val info: Info,
        val infopage: InfoPage?,
        val subjLinks: Map<Int, List<TestLink>>?,
        val test_info: List<TestInfo>?
    )

    @JsonClass(generateAdapter = true)
    @Keep
    class Info(val CertNum: String, val CertYear: String)

    @JsonClass(generateAdapter = true)
    @Keep
    class InfoPage(val Sessions: IntArray, val IsShowInfoCard: Boolean, val IsShowInvites: Boolean)

    /**
     * link and pdflink are nullable, so a link may carry either URL, both or neither.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class TestLink(val subjid: Int, val title: String, val link: String?, val pdflink: String?)

    /**
     * Almost every field is nullable. IsDPA, MajorSession, TestID and TestName are not, so Moshi
     * rejects a test entry that lacks any of them.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class TestInfo (
        val AnusReason: String?,
        val ApelInfo: String?,
        val Ball12Number: String?,
        val Ball12String: String?,
        val BallBase100Number: String?,
        val BallBase100String: String?,
        val BallBaseMax: String?,
        val BallBaseNumber: String?,
        val BallBaseString: String?,
        val BallDPANumber: String?,
        val BallDPAString: String?,
        val IsDPA: Boolean,
        val LangName: String?,
        val MajorSession: Int,
        val PTAddress: String?,
        val PTName: String?,
        val STID: String?,
        val SessionNum: String?,
        val SubjID: Int?,
        val TestDate: String?,
        val TestDateDescription: String?,
        val TestID: Long,
        val TestName: String,
        val TestStatus: Int?,
        val Translated: Int?,
        val isAvailableAnswerSheet: Boolean?,
        val isAvailableResCard: Boolean?
    )
}
