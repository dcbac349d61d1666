/*
 * Predicate that keeps a stored session only when its certYear equals asCertYear() of the year
 * given at construction.
 */
package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear

class SessionYearMatch(
    manager: ExamSyncManager,
    private val year: CertificateYear,
) : (ExamLocal.Session) -> Boolean {
    override fun invoke(session: ExamLocal.Session): Boolean {
        return session.certYear == year.asCertYear()
    }
}
