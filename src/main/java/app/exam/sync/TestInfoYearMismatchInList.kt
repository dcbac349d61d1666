package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear

// `items` is accepted but not used by the predicate.
class TestInfoYearMismatchInList(
    manager: ExamSyncManager,
    items: List<*>,
    private val year: CertificateYear,
) : (ExamLocal.TestInfo) -> Boolean {
    /**
     * The result depends only on certYear, so it gives the same answer as TestInfoYearMismatch for
     * that year.
     */
    override fun invoke(testInfo: ExamLocal.TestInfo): Boolean {
        return testInfo.certYear != year.asCertYear()
    }
}
