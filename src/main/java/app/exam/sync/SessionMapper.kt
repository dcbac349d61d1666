/*
 * Converts a stored ExamLocal.Session into the domain Session, copying three fields and turning
 * certYear into a CertificateYear through CertificateYear.parse.
 */
package app.exam.sync

import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session

object SessionMapper : (ExamLocal.Session) -> Session {
    override fun invoke(session: ExamLocal.Session): Session = Session(
        session.session,
        session.isAvailable,
        session.fileFullName,
        CertificateYear.parse(session.certYear),
    )
}
