/*
 * All members suspend. Stored data is grouped by certificate year, except the test links, and each
 * per-year item has matching get, save and delete calls.
 */
package app.domain.repository

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

/**
 * Exam data of each certificate year: the server's examdata response and its stored copy
 * (sessions, test infos and the response MD5 per year; test links for all years).
 */
interface ExamRepository {

    /**
     * The result type belongs to a different ExamRepository interface in another package, not to
     * this one.
     */
    suspend fun getExamData(authToken: String): com.ixlano.myzno.domain.repository.ExamRepository.RequestExamData

    suspend fun getExamDataMD5(year: CertificateYear): String

    suspend fun saveExamDataMD5(year: CertificateYear, examDataMD5: String)

    suspend fun deleteExamDataMD5(year: CertificateYear)

    suspend fun getSessions(year: CertificateYear): List<Session>

    suspend fun saveSessions(year: CertificateYear, sessions: List<Session>)

    suspend fun deleteSessions(year: CertificateYear)

    suspend fun getTestInfos(year: CertificateYear): List<TestInfo>

    suspend fun saveTestInfos(year: CertificateYear, testInfos: List<TestInfo>)

    suspend fun deleteTestInfos(year: CertificateYear)

    suspend fun getTestLinks(): List<TestLink>

    /**
     * Test links have no year key and no delete call, so within this interface a save is the only
     * way to replace them.
     */
    suspend fun saveTestLinks(testLinks: List<TestLink>)
}
