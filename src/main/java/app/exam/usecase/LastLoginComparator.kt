package app.exam.usecase

import com.ixlano.myzno.domain.model.Login
import app.common.Utils

/** Orders logins by their last login date, newest first. */
class LastLoginComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        // b is compared against a, so later dates sort first. Non-Login elements throw.
        val bDate = Utils.parseIsoDate((b as Login).lastLogin)
        val aDate = Utils.parseIsoDate((a as Login).lastLogin)
        return kotlin.comparisons.compareValues(bDate, aDate)
    }
}
