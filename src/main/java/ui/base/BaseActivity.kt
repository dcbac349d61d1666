/*
 * Base class for the app's activities that gathers shared helpers: a lazily resolved job
 * dispatcher and connectivity manager, a network check, a Play services check, a login redirect,
 * store and feedback-email intents, and Alerter error banners. Dialog results from
 * BaseDialogCompat arrive through onDialogResult and are forwarded to handleDialogResult, which
 * subclasses override. Lifecycle logging wraps onCreate and onDestroy. Both lazy fields are
 * created on first read, so nothing is resolved until a member uses them.
 */
package ui.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import app.common.Utils
import android.support.v7.app.AppCompatActivity
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.login.LoginActivity
import com.ixlano.myzno.ui.components.BaseDialogCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.tapadoo.alerter.Alerter
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity(), BaseDialogCompat.DialogCompatCallback {

    /**
     * Resolved through Koin on first read, with an empty qualifier, no scope and no parameters;
     * later reads return that same instance.
     */
    val jobDispatcher: FirebaseJobDispatcher by lazy(JobDispatcherProvider(this, "", null, org.koin.core.parameter.emptyParameterDefinition()))

    private val connectivityManager by lazy { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    // Shows the availability error dialog (request code 386) unless the check returns 0
    fun checkPlayServices(activity: Activity) {

        val apiAvailability = GoogleApiAvailability.getInstance()
        // Availability is checked against this activity's context, while the dialog below is shown
        // on the activity passed in.
        val result = apiAvailability.isGooglePlayServicesAvailable(this, 12451000)
        if (result != 0) {

            apiAvailability.showErrorDialogFragment(activity, result, 386, null)
        }
    }

    /**
     * Returns true after starting LoginActivity and finishing this activity when the application's
     * isCustomCertificateYear is false; otherwise it returns false and does nothing, so a caller
     * can return early on true.
     */
    fun redirectToLoginIfNeeded(): Boolean =
        if ((application as MyZNOApp).isCustomCertificateYear)
            false
        else {
            startActivity(LoginActivity.newIntent(this))
            finish()
            true
        }

    val isNetworkAvailable: Boolean
        get() {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // No active network gives false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.v(
            "[${Utils.describeObject(this)}] onCreate"
        )
    }

    override fun onDestroy() {
        Timber.v(
            "[${Utils.describeObject(this)}] onDestroy"
        )
        super.onDestroy()
    }

    fun openStoreListing() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (ex: ActivityNotFoundException) {
            // Fallback when no app handles the market scheme; if this web intent also has no
            // handler, its exception is not caught here.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }

    }

    fun sendFeedbackEmail() {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
            .setData(Uri.Builder().scheme("mailto").build())
            .putExtra(Intent.EXTRA_EMAIL,
                arrayOf(getString(R.string.feedback_email_address)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
        // The mailto URI carries no address; the recipient comes from EXTRA_EMAIL, and the user
        // picks the mail app from a chooser.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_email_name)))
    }

    /**
     * Forwards every dialog result to handleDialogResult, which does nothing unless a subclass
     * overrides it.
     */
    override fun onDialogResult(result: BaseDialogCompat.DialogCompatCallback.Result) {
        handleDialogResult(result)
    }

    open fun handleDialogResult(result: BaseDialogCompat.DialogCompatCallback.Result) {

    }

    /**
     * Resolves both string resources and delegates to the String overload; callers pick this one
     * by naming messageId.
     */
    fun showError(titleId: Int = R.string.global_error_title, messageId: Int) {
        showError(getString(titleId), getString(messageId))
    }

    fun showError(title: String = "", message: String) {
        val alerter = Alerter.create(this)
        // A blank title, including the default empty one, falls back to the global error title;
        // for example, showError(message = "x") shows that title over "x".
        alerter.setTitle((if (title.isBlank()) getString(R.string.global_error_title) else title))
        alerter.setTitleAppearance(R.style.AlerterTitle)
        alerter.setText(message)
        alerter.setTextAppearance(R.style.AlerterText)
        alerter.setBackgroundColorRes(R.color.colorAlerterError)
        // The banner stays for 5000 ms and vibrates.
        alerter.setDuration(5000L)
        alerter.enableVibration(true)
        alerter.show()
    }
}
