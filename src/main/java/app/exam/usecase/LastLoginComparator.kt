package app.exam.usecase

import com.ixlano.myzno.domain.model.Login
import app.common.Utils

/** Orders logins by their last login date, newest first. */
class LastLoginComparator<T> : Comparator<T> {

    override fun compare(o: T, t1: T): Int {
        // t1 is compared against o, so later dates sort first. Non-Login elements throw.
        val d1 = Utils.parseIsoDate((t1 as Login).lastLogin)
        val d2 = Utils.parseIsoDate((o as Login).lastLogin)
        return kotlin.comparisons.compareValues(d1, d2)
    }
}
