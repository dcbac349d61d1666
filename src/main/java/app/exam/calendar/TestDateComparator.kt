/*
 * Orders TestInfo items by their parsed local test date, earliest first.
 */
package app.exam.calendar

import app.common.Utils
import com.ixlano.myzno.domain.model.TestInfo

class TestDateComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        // Every element must be a TestInfo, or the cast throws.
        val aDate = Utils.parseIsoDate((a as TestInfo).testDateLocal)
        val bDate = Utils.parseIsoDate((b as TestInfo).testDateLocal)
        return compareValues(aDate, bDate)
    }
}
