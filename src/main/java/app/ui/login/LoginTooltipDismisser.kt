/*
 * Used as a Boolean callback that closes the login screen's tooltip popup.
 */
package app.ui.login

import com.ixlano.myzno.ui.activity.login.LoginActivity

/**
 * Dismisses the activity's tooltip if it is showing.
 */

class LoginTooltipDismisser(private val activity: LoginActivity) : (Boolean) -> Unit {
    /**
     * The Boolean is ignored; every call dismisses a showing tooltip.
     */
    override fun invoke(isVisible: Boolean) {
        // A tooltip that exists but is not showing is left as it is.
        if (activity.tooltip != null && activity.tooltip!!.isShowing()) {
            activity.tooltip!!.popup.dismiss()
        }
    }
}
