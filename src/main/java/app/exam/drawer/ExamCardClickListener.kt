/*
 * Forwards a click on a card's documents section to the holder's callback; a null callback ignores
 * clicks.
 */
package app.exam.drawer

import android.view.View

class ExamCardClickListener(private val holder: ExamCardAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clickListener = holder.onDocumentsClick
        if (clickListener != null) {
            clickListener()
        }
    }
}
