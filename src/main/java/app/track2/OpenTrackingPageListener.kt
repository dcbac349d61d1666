/*
 * On click, starts an ACTION_VIEW intent to a tracking web page, with the card's postal barcode
 * placed in the query string.
 */
package app.track2

import android.content.Intent
import android.net.Uri
import android.view.View
import app.registration.RegistrationCardStatus
import com.ixlano.myzno.ui.activity.track.TrackActivity

class OpenTrackingPageListener(
    val cardStatus: RegistrationCardStatus,
    val activity: TrackActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://ukrposhta.ua/vidslidkuvati-forma-poshuku?barcode=${cardStatus.postBarCode}")))
    }
}
