package app.exam.sync

import com.ixlano.myzno.domain.model.CertificateYear

// `name` is accepted but not used by the predicate.
class PairKeyYearMismatchWithName(
    manager: ExamSyncManager,
    private val year: CertificateYear,
    name: String,
) : (Pair<String, *>) -> Boolean {
    /**
     * Only the pair's key is compared against asCertYear(); the value is never inspected.
     */
    override fun invoke(pair: Pair<String, *>): Boolean {
        return pair.first != year.asCertYear()
    }
}
