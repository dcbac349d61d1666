/*
 * Converts a stored ExamLocal.TestInfo into the domain TestInfo, passing each field straight
 * across except certYear, which goes through CertificateYear.parse.
 */
package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo

object TestInfoMapper : (ExamLocal.TestInfo) -> TestInfo {
    /**
     * The arguments are positional, so their order must match the TestInfo constructor's parameter
     * order exactly. If two fields that share a type were swapped, the code would still compile
     * but would fill the wrong properties.
     */
    override fun invoke(testInfo: ExamLocal.TestInfo): TestInfo = TestInfo(
        testInfo.AnusReason,
        testInfo.ApelInfo,
        testInfo.Ball12Number,
        testInfo.Ball12String,
        testInfo.BallBase100Number,
        testInfo.BallBase100String,
        testInfo.BallBaseMax,
        testInfo.BallBaseNumber,
        testInfo.BallBaseString,
        testInfo.BallDPANumber,
        testInfo.BallDPAString,
        testInfo.IsDPA,
        testInfo.LangName,
        testInfo.MajorSession,
        testInfo.PTAddress,
        testInfo.PTName,
        testInfo.STID,
        testInfo.SessionNum,
        testInfo.SubjID,
        testInfo.TestDate,
        testInfo.TestDateDescription,
        testInfo.TestID,
        testInfo.TestName,
        testInfo.TestStatus,
        testInfo.Translated,
        testInfo.isAvailableAnswerSheet,
        testInfo.isAvailableResCard,
        CertificateYear.parse(testInfo.certYear),
        testInfo.testDateLocal,
        testInfo.resCardFullFileName,
        testInfo.answerSheetFullFileName,
    )
}
