package app.exam.repository

import app.domain.repository.DocsRepository2
import app.exam.sync.ExamSyncManager
import app.exam.repository.remote.ExamApiService
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

/**
 * Each query is served by ExamSyncManager. Sessions and test infos are keyed by certificate year,
 * while test links cover all years.
 */
class ExamRepositoryImpl(
    private val examApiService: ExamApiService,
    private val examLocalService: ExamSyncManager,
) : DocsRepository2 {
    override suspend fun getSessions(year: CertificateYear): List<Session> = examLocalService.getSessionList(year)
    override suspend fun getTestInfos(year: CertificateYear): List<TestInfo> = examLocalService.getTestInfoList(year)
    override suspend fun getTestLinks(): List<TestLink> = examLocalService.getTestLinkList()
}
