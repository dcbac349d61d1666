/*
 * Predicate that is true when a pair's String key differs from the configured year's asCertYear()
 * value.
 */
package app.exam.sync

import com.ixlano.myzno.domain.model.CertificateYear

class PairKeyYearMismatch(
    manager: ExamSyncManager,
    private val year: CertificateYear,
) : (Pair<String, *>) -> Boolean {
    override fun invoke(pair: Pair<String, *>): Boolean {
        return pair.first != year.asCertYear()
    }
}
