package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo

object TestInfoMapper : (ExamLocal.TestInfo) -> TestInfo {
    /**
     * All arguments are positional, so this list must keep the exact order of TestInfo's
     * constructor parameters. Reordering two neighbouring fields of the same type would swap them
     * without a compile error. Only certYear is converted, through CertificateYear.parse.
     */
    override fun invoke(testInfo: ExamLocal.TestInfo): TestInfo = TestInfo(
        testInfo.anusReason,
        testInfo.apelInfo,
        testInfo.ball12Number,
        testInfo.ball12String,
        testInfo.ballBase100Number,
        testInfo.ballBase100String,
        testInfo.ballBaseMax,
        testInfo.ballBaseNumber,
        testInfo.ballBaseString,
        testInfo.ballDPANumber,
        testInfo.ballDPAString,
        testInfo.isDPA,
        testInfo.langName,
        testInfo.majorSession,
        testInfo.pTAddress,
        testInfo.pTName,
        testInfo.sTID,
        testInfo.sessionNum,
        testInfo.subjID,
        testInfo.testDate,
        testInfo.testDateDescription,
        testInfo.testID,
        testInfo.testName,
        testInfo.testStatus,
        testInfo.translated,
        testInfo.isAvailableAnswerSheet,
        testInfo.isAvailableResCard,
        CertificateYear.parse(testInfo.certYear),
        testInfo.testDateLocal,
        testInfo.resCardFullFileName,
        testInfo.answerSheetFullFileName,
    )
}
