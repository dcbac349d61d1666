package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

/**
 * @param MajorSession session number
 * @param TestID test id
 * @param TestName test name
 * @param STID subject test id
 * @param BallBase100String result on the 100-based scale as String
 * @param BallBase100Number result on the 100-based scale as number String
 * @param BallBaseNumber test result in 0...max ball
 * @param ApelInfo another test name
 * @param TestStatus status of the test
 * @param AnusReason reason why test isn't registered
 * @param TestDateDescription date description
 * @param LangName test language
 * @param resCardFullFileName full filename of card
 * @param certificateYear year of certificate
 */
@Keep
data class TestInfo(val AnusReason: String?,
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
                    val SessionNum: String?, // like MajorSession
                    val SubjID: Int,
                    val TestDate: String?,
                    val TestDateDescription: String,
                    val TestID: Long,
                    val TestName: String,
                    val TestStatus: Int,
                    val Translated: Int,
                    val isAvailableAnswerSheet:Boolean,
                    val isAvailableResCard: Boolean,
                    val certificateYear: CertificateYear,
                    val testDateLocal: String,
                    val resCardFullFileName: String,
                    val answerSheetFullFileName: String
                    )
