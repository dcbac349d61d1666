/*
 * Enables the check button only while the input has exactly 10 characters; a length of 9 or 11
 * disables it.
 */
package app.track2

import android.text.Editable
import android.widget.Button
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.track.TrackActivity

class TrackInputWatcher(val activity: TrackActivity) : (Editable) -> Unit {

    override fun invoke(s: Editable) = activity.findViewById<Button>(R.id.bt_track_check).run {
        isEnabled = s.length == 10
    }
}
