/*
 * Handles a tap on the check button. It hides the keyboard from the certificate field and hides
 * both the positive and error result panels, so results from an earlier check are not left
 * showing. It then reads the field text and sends it to the activity's presenter as a CheckCard
 * event.
 */
package app.track2

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.EditText
import app.security.KeyboardVisibilityListener
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.track.TrackView
import com.ixlano.myzno.ui.activity.track.TrackActivity

class CheckCardClickListener(val activity: TrackActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val certificateInput = activity.findViewById<EditText>(R.id.te_track_certificate)
        KeyboardVisibilityListener.hideKeyboard(certificateInput)

        activity.findViewById<ConstraintLayout>(R.id.cl_track_positive)
            .visibility = View.GONE
        activity.findViewById<ConstraintLayout>(R.id.cl_track_error)
            .visibility = View.GONE

        val presenter = activity.presenter
        // The text is sent exactly as typed, with no trimming.
        val value = activity.findViewById<EditText>(R.id.te_track_certificate).run {
            text.toString()
        }

        presenter.onEvent(TrackView.FromEvent.CheckCard(value))
    }
}
