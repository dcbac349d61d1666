/*
 * Serves exam data through DocsRepository2 by delegation. Per-year sessions, test infos and the
 * stored response hash are read, saved and removed through ExamSyncManager, keyed by
 * CertificateYear. Only getExamData goes to the network, through ExamApiService. The class keeps
 * no state of its own beyond these two collaborators, so every call's result comes straight from
 * one of them.
 */
package app.exam.repository

import app.domain.repository.DocsRepository2
import app.exam.sync.ExamSyncManager
import app.exam.repository.remote.ExamApiService
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

class ExamRepositoryImpl(
    private val examApiService: ExamApiService,
    private val examLocalService: ExamSyncManager,
) : DocsRepository2 {
    override suspend fun getSessions(year: CertificateYear): List<Session> = examLocalService.getSessionList(year)
    override suspend fun getTestInfos(year: CertificateYear): List<TestInfo> = examLocalService.getTestInfoList(year)
    /**
     * Test links are not keyed by year: a single list is read from and written to the sync
     * manager's testLinkList property.
     */
    override suspend fun getTestLinks(): List<TestLink> = examLocalService.testLinkList
    /**
     * Returns the parsed RequestExamData, and any exception thrown by requestExamData (login,
     * logical or network) reaches the caller unchanged.
     */
    override suspend fun getExamData(authToken: String) = examApiService.requestExamData(authToken)
    override suspend fun getExamDataMD5(year: CertificateYear): String = examLocalService.getResponseHash(year)
    override suspend fun saveExamDataMD5(year: CertificateYear, examDataMD5: String) = examLocalService.updateResponseHash(year, examDataMD5)
    override suspend fun deleteExamDataMD5(year: CertificateYear) = examLocalService.removeResponseHash(year)
    override suspend fun saveSessions(year: CertificateYear, sessions: List<Session>) = examLocalService.updateSessionList(year, sessions)
    override suspend fun deleteSessions(year: CertificateYear) = examLocalService.removeSessionList(year)
    override suspend fun saveTestInfos(year: CertificateYear, testInfos: List<TestInfo>) = examLocalService.updateTestInfoList(year, testInfos)
    override suspend fun deleteTestInfos(year: CertificateYear) = examLocalService.removeTestInfoList(year)
    override suspend fun saveTestLinks(testLinks: List<TestLink>) {
        // Assigning the property swaps out the whole stored list; there is no merge with earlier
        // links.
        examLocalService.testLinkList = testLinks
    }
}
