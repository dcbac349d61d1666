package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

/**
 * @param majorSession session number
 * @param testID test id
 * @param testName test name
 * @param STID subject test id
 * @param ballBase100String result on the 100-based scale as String
 * @param ballBase100Number result on the 100-based scale as number String
 * @param ballBaseNumber test result in 0...max ball
 * @param apelInfo another test name
 * @param testStatus status of the test
 * @param anusReason reason why test isn't registered
 * @param testDateDescription date description
 * @param langName test language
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
                    val sessionNum: String?, // like majorSession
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
