/*
 * Applies one presenter event to the login screen, packaged as a Runnable. run() checks the event
 * against progress, error and login-specific cases in turn and returns after the first match, so
 * an unmatched event does nothing beyond the debug log. The handlers read and write LoginActivity
 * state such as isBusy, the input fields, the year spinner, the presenter and the job dispatcher.
 * Some of them send new events back through activity.presenter, such as an offline login retry or
 * a config re-request. A successful login schedules background jobs, stores the certificate year
 * on the application and starts the next activity.
 */
package app.ui.login

import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatSpinner
import app.common.Utils
import timber.log.Timber
import com.google.firebase.iid.FirebaseInstanceId
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import com.ixlano.myzno.service.CONFIG_REQUEST_TRIGGER
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.ui.activity.agreement.AgreementActivity
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import com.ixlano.myzno.ui.components.ContentLoadingProgressBar
import com.ixlano.myzno.ui.components.BaseDialogCompat

/**
 * run changes views directly, so it has to execute on the main thread.
 */
class LoginEventHandler(private val activity: LoginActivity, private val event: BaseView.BaseToEvent) : Runnable {

    override fun run() {
        Timber.d("[${Utils.describeObject(activity)}] toEvent: $event")

        if (event is BaseView.BaseToEvent.OnProgress) {
            activity.isBusy = event.isWorkInProgress
            activity.updateLoginButton()

            if (activity.isBusy) {
                activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).show()
            } else {
                activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).hide()
            }
            return
        }


        // Every error branch ends at the return below, so an error event never reaches the ToEvent
        // checks.
        if (event is BaseView.BaseToEvent.OnError) {
            val error = event.error

            // Errors are matched by type in order; the first matching branch wins, and any other
            // error gets the generic message in the final else.
            if (error is LoginView.LoginViewException.FullAppConfigNotSet) {
                // show error message
                activity.showError(messageId = R.string.login_error_init)
                // fire app config re-request
                val token = FirebaseInstanceId.getInstance().token
                // The same token-or-job logic appears again in the ReInitAppConfig branch further
                // down.
                if (token != null) {
                    activity.presenter.onEvent(LoginView.FromEvent.ReInitAppConfig(token))
                } else {
                    // schedule job to re-init app config
                    ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST", CONFIG_REQUEST_TRIGGER)
                }

            } else if (error is LoginView.LoginViewException.WrongCertOrPinOrYear) {
                // show error message
                activity.showError(messageId = R.string.login_error_wrong_cert_or_pin_or_year)

            } else if (error is LoginView.LoginViewException.CertCanceled) {
                // show error message
                activity.showError(messageId = R.string.login_error_certificate_canceled)

            } else if (error is LoginView.LoginViewException.LoginErrorTryOffline) {
                // dispatch login using offline data

                activity.presenter.onEvent(LoginView.FromEvent.LoginOffline(
                        activity.findViewById<AppCompatEditText>(R.id.tiet_login_certificate).text.toString(),
                        activity.findViewById<AppCompatEditText>(R.id.tiet_login_pin).text.toString(),
                        activity.findViewById<AppCompatSpinner>(R.id.sp_login_year).selectedItem.toString()
                ))

            } else if (error is LoginView.LoginViewException.NoOfflineDataInetRequired) {
                // show error message
                activity.showError(messageId = R.string.login_error_internet_required)

            } else if (error is LoginView.LoginViewException.UnknownErrorTryLater) {
                // show error message
                activity.showError(messageId = R.string.login_error_service_unavailable)

            } else if (error is UseCaseExceptions.IllegalApplicationSate) {
                (activity.application as MyZNOApp).resetCertificateYear()
                // show error message
                activity.showError(messageId = R.string.global_net_error_unknown)

            } else if (error is LoginView.LoginViewException.SSLPinException) {
                // extract the certificate subject common name from the error message
                val cert = event.error.message?.let {
                    var commonName = ""
                    // Takes the text after the first "CN=" and then cuts it at the first comma or
                    // line break, so a message holding "CN=host, O=Org" gives "host".
                    val start = it.indexOf("CN=")
                    if (start != -1) {
                        commonName = it.substring(start + 3, it.length)
                    }
                    commonName
                }?.substringBefore(",")?.substringBefore("\n")
                // cert is null only when the error message is null; a message without "CN=" gives
                // an empty string, so the hint is still appended, with an empty name.
                val message = activity.getString(R.string.global_error_ssl) + if (cert != null)
                    String.format(activity.getString(R.string.global_error_ssl_hint), cert) else ""
                BaseDialogCompat.newInstance(
                        dialogTag = "DIALOG_SSL_ERROR_TAG",
                        title = activity.getString(R.string.global_error_title),
                        message = message,
                        positiveButtonText = activity.getString(android.R.string.ok),
                        isCancelable = false
                ).show(activity.supportFragmentManager, "DIALOG_SSL_ERROR_TAG")

            } else {
                // show error message
                activity.showError(messageId = R.string.global_net_error_unknown)
            }
            return
        }

        // OnCheckPlayServices, ReInitAppConfig and OnAppNewVersion are compared by equality, while
        // the two data-carrying cases below are matched by type with is.
        if (event == LoginView.ToEvent.OnCheckPlayServices) {
            activity.checkPlayServices(activity)
            return
        }

        if (event == LoginView.ToEvent.ReInitAppConfig) {
            // fire app config re-request
            val token = FirebaseInstanceId.getInstance().token
            if (token != null) {
                activity.presenter.onEvent(LoginView.FromEvent.ReInitAppConfig(token))
            } else {
                // schedule job to re-init app config
                ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.JOB_TAG_CONFIG_REQUEST", CONFIG_REQUEST_TRIGGER)
            }
            return
        }

        if (event == LoginView.ToEvent.OnAppNewVersion) {
            BaseDialogCompat.newInstance(
                    dialogTag = "DIALOG_NEW_APP_VERSION_TAG",
                    title = activity.getString(R.string.login_new_version_dialog_title),
                    message = activity.getString(R.string.login_new_version_dialog_message),
                    positiveButtonText = activity.getString(R.string.login_new_version_dialog_yes),
                    negativeButtonText = activity.getString(R.string.login_new_version_dialog_no),
                    isCancelable = false
            ).show(activity.supportFragmentManager, "DIALOG_NEW_APP_VERSION_TAG")
            return
        }

        if (event is LoginView.ToEvent.OnPreSetCertificateYear) {
            // A blank saved certificate leaves the field unchanged and does not move focus to the
            // PIN field.
            if (!event.certificateYear.certificate.isBlank()) {
                activity.findViewById<AppCompatEditText>(R.id.tiet_login_certificate).setText(event.certificateYear.certificate)
                activity.findViewById<AppCompatEditText>(R.id.tiet_login_pin).requestFocus()
            }
            // getPosition returns -1 when the saved year is not in the adapter, and the selection
            // then falls back to position 0.
            val idx = activity.yearsAdapter.getPosition(event.certificateYear.year)
            activity.findViewById<AppCompatSpinner>(R.id.sp_login_year).setSelection(if (idx < 0) 0 else idx)
            return
        }

        if (event is LoginView.ToEvent.OnLogin) {
            // These two jobs are scheduled on every login, whatever the certificate year.
            ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_LOGOUT")
            ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.JOB_TAG_CLEAN_CERTIFICATE", 600, false)

            // isCurrentYear is compared with true, so a null value takes the remove-only branch,
            // just as false does.
            if (event.certificateYear.isCurrentYear == true) {
                ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.CALENDAR_REMOVE_AND_SET", 0, false)
                ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.ALARM_REMOVE_AND_SET", 0, false)
            } else {
                ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.CALENDAR_REMOVE", 0, false)
                ZNOFirebaseJobService.scheduleJob(activity.jobDispatcher, "com.ixlano.myzno.ALARM_REMOVE", 0, false)
            }

            // clean up PIN after successful login

            activity.findViewById<AppCompatEditText>(R.id.tiet_login_pin).setText("")
            (activity.application as MyZNOApp).setCertificateYear(event.certificateYear)
            // The PIN field is cleared and the certificate year is saved before either activity
            // starts; showAgreement selects the agreement screen instead of the exam screen.
            if (event.showAgreement) {
                activity.startActivity(AgreementActivity.createIntent(activity))
            } else {
                activity.startActivity(ExamActivity.createIntent(activity))
            }
            return
        }
    }
}
