/*
 * Runnable that applies one presenter event to an AgreementActivity when run, logging it first.
 * Errors show a generic network-error banner, and an IllegalApplicationSate error also resets the
 * stored certificate year and opens LoginActivity. An accepted agreement schedules a
 * server-notification job and opens ExamActivity. Any other event is only logged.
 */
package ui.base.agreement

import app.common.Utils
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.agreement.AgreementView
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.ui.activity.agreement.AgreementActivity
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import timber.log.Timber

class AgreementEventHandler(
  val activity: AgreementActivity,
  val event: BaseView.BaseToEvent)
  : Runnable {


  override fun run() {

    Timber.d("[${Utils.describeObject(activity)}] toEvent: $event")

    if (event is BaseView.BaseToEvent.OnError) {

      if (event.error is UseCaseExceptions.IllegalApplicationSate) {

        (activity.application as MyZNOApp).resetCertificateYear()

        activity.showError(messageId = R.string.global_net_error_unknown)

        activity.startActivity(LoginActivity.newIntent(activity))

      } else {

        activity.showError(messageId = R.string.global_net_error_unknown)
      }
    } else {

      // Compared by equality rather than type; the job is scheduled through the activity's lazily
      // resolved jobDispatcher before ExamActivity starts.
      if (event == AgreementView.ToEvent.OnAgreementAccepted) {
        ZNOFirebaseJobService.scheduleJob(
          activity.jobDispatcher,
          "com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_AGREEMENT")

        activity.startActivity(ExamActivity.createIntent(activity))
      }
    }
  }
}
