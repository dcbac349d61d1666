/*
 * Click listener whose integer kind picks the action. Kind 0 enables the agreement button only
 * while its checkbox is ticked. Kind 1 sends an agreement-accepted event with the certificate year
 * and the device manufacturer and model. Other kinds do nothing.
 */
package unnamed

import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.agreement.AgreementView
import com.ixlano.myzno.ui.activity.agreement.AgreementActivity

class AgreementClickListener(private val kind:Int,private val target:Any) : View.OnClickListener {
    override fun onClick(v:View) {
        when(kind) {
            0-> {
                // Both view lookups are forced non-null, so the layout must contain these ids.
                val agreementConfirmButton= (target as AgreementActivity).findViewById<View>(R.id.bt_agreement_agree) as Button?
                val agreementCheckBox= target.findViewById<View>(R.id.cb_agreement_agree) as CheckBox?
                agreementConfirmButton!!.isEnabled= agreementCheckBox!!.isChecked
            }

            1-> {
                (target as AgreementActivity).presenter.onEvent(AgreementView.FromEvent.AgreementAccepted((target.application as MyZNOApp).certificateYear,Build.MANUFACTURER+" "+Build.MODEL))
            }

        }
    }
}
