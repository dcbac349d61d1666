/*
 * Inverse of the matching check: true when a stored session's certYear differs from asCertYear()
 * of the configured year.
 */
package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear

class SessionYearMismatch(
    manager: ExamSyncManager,
    private val year: CertificateYear,
) : (ExamLocal.Session) -> Boolean {
    override fun invoke(session: ExamLocal.Session): Boolean {
        return session.certYear != year.asCertYear()
    }
}
