/*
 * Predicate that is true only when a stored test record's certYear equals asCertYear() of the year
 * given at construction.
 */
package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear

class TestInfoYearMatch(
    manager: ExamSyncManager,
    private val year: CertificateYear,
) : (ExamLocal.TestInfo) -> Boolean {
    override fun invoke(testInfo: ExamLocal.TestInfo): Boolean {
        return testInfo.certYear == year.asCertYear()
    }
}
