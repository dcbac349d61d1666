/*
 * Predicate over pairs keyed by a string. It is true when the key differs from the year's
 * asCertYear() text, so filtering with it keeps only the entries of other years.
 */
package app.exam.sync

import com.ixlano.myzno.domain.model.CertificateYear

// `hash` is accepted but not used by the predicate.
class PairKeyYearMismatchWithHash(
    manager: ExamSyncManager,
    private val year: CertificateYear,
    hash: String,
) : (Pair<String, *>) -> Boolean {
    /**
     * Only the pair's key is compared against asCertYear(); the value is never inspected.
     */
    override fun invoke(pair: Pair<String, *>): Boolean {
        return pair.first != year.asCertYear()
    }
}
