package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear

// `items` is accepted but not used by the predicate.
class SessionYearMismatchInList(
    manager: ExamSyncManager,
    items: List<*>,
    private val year: CertificateYear,
) : (ExamLocal.Session) -> Boolean {
    /**
     * The result depends only on certYear, so it gives the same answer as SessionYearMismatch for
     * that year.
     */
    override fun invoke(session: ExamLocal.Session): Boolean {
        return session.certYear != year.asCertYear()
    }
}
