/*
 * Opposite of the matching check: true for a stored test record whose certYear differs from the
 * configured year's asCertYear().
 */
package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear

class TestInfoYearMismatch(
    manager: ExamSyncManager,
    private val year: CertificateYear,
) : (ExamLocal.TestInfo) -> Boolean {
    override fun invoke(testInfo: ExamLocal.TestInfo): Boolean {
        return testInfo.certYear != year.asCertYear()
    }
}
