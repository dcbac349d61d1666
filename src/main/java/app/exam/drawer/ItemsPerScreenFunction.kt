/*
 * Computes the adapter's cards per screen from the screen width in dp.
 */
package app.exam.drawer

class ItemsPerScreenFunction(private val adapter: ExamCardAdapter): (() -> Int) {
    override fun invoke(): Int {
        // For example, 1080 px at density 2.0 is 540 dp, which gives 2.
        val dpWidth = adapter.displayMetrics.widthPixels / adapter.displayMetrics.density
        return if (dpWidth > 1000)
            3
        else if (dpWidth > 500)
            2
        else
            1
    }
}
