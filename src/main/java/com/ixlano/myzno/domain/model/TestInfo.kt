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
data class TestInfo(val anusReason: String?,
                    val apelInfo: String?,
                    val ball12Number: String?,
                    val ball12String: String?,
                    val ballBase100Number: String?,
                    val ballBase100String: String?,
                    val ballBaseMax: String?,
                    val ballBaseNumber: String?,
                    val ballBaseString: String?,
                    val ballDPANumber: String?,
                    val ballDPAString: String?,
                    val IsDPA: Boolean,
                    val langName: String?,
                    val majorSession: Int,
                    val pTAddress: String?,
                    val pTName: String?,
                    val STID: String?,
                    val sessionNum: String?, // like MajorSession
                    val subjID: Int,
                    val testDate: String?,
                    val testDateDescription: String,
                    val testID: Long,
                    val testName: String,
                    val testStatus: Int,
                    val translated: Int,
                    val isAvailableAnswerSheet:Boolean,
                    val isAvailableResCard: Boolean,
                    val certificateYear: CertificateYear,
                    val testDateLocal: String,
                    val resCardFullFileName: String,
                    val answerSheetFullFileName: String
                    )
