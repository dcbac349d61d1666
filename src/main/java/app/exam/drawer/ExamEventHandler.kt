/*
 * Handles one view event on the exam screen: it logs the event, then dispatches on its type.
 * Errors become on-screen messages or a forced logout, and progress events show or hide the
 * loading bar. Other events update the list adapter, the offline flag and options menu, show
 * dialogs, schedule background jobs or switch screens. The handler keeps no state of its own,
 * since each instance carries one event and acts only on the ExamActivity it was given.
 */
package app.exam.drawer

import app.common.Utils
import com.ixlano.myzno.ui.components.BaseDialogCompat
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.ui.activity.exam.ExamActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import com.ixlano.myzno.ui.activity.settings.SettingsActivity
import com.ixlano.myzno.ui.components.ContentLoadingProgressBar
import timber.log.Timber

class ExamEventHandler(private val activity: ExamActivity,
                       private val event: BaseView.BaseToEvent) : Runnable {
	override fun run() {
		Timber.d("[${Utils.describeObject(activity)}] " +
				"toEvent: $event")
		// The when is used as a statement, so an event that matches no branch is only logged.
		when (event) {
			is BaseView.BaseToEvent.OnError -> {
				// The else branch catches any error not listed above, so every error ends in
				// either a logout or a message.
				when (event.error) {
					is ExamView.ForceLogOutException -> {
						// A forced logout is sent back to the presenter as OnLogoutByUser, the
						// same event the drawer's logout entry sends, so both paths take one
						// route.
						ExamActivity.presenterOf(activity).onEvent(ExamView.FromEvent.OnLogoutByUser)
					}
					is RequestException.LogicalException -> {
						activity.showError(messageId = R.string.exam_error_service_unavailable)
					}

					is RequestException.NetworkException -> {
						activity.showError(messageId = R.string.exam_error_offline)
					}

					else -> {
						activity.showError(messageId = R.string.global_net_error_unknown)
					}
				}
			}

			is BaseView.BaseToEvent.OnProgress -> {
				if (event.isWorkInProgress) {
					activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).show()
				} else {
					activity.findViewById<ContentLoadingProgressBar>(R.id.progressBar).hide()
				}
			}

			// The dialog cannot be cancelled, and it is given the same tag when it is created and
			// when it is shown.
			ExamView.ToEvent.TimeOrZoneNotAsServer -> {
				BaseDialogCompat.newInstance("DIALOG_TIME_OR_ZONE_DIFF_TAG",
					title = activity.getString(R.string.exam_dialog_time_zone_diff_title),
					message = activity.getString(R.string
						.exam_dialog_time_zone_diff_message),
					positiveButtonText = activity.getString(android.R.string.ok),
					isCancelable = false).apply {
					show(this@ExamEventHandler.activity.supportFragmentManager,
						"DIALOG_TIME_OR_ZONE_DIFF_TAG")
				}
			}

			is ExamView.ToEvent.TestInfoList -> {
				// The event's list is copied into a mutable list before it is handed to the
				// adapter.
				activity.adapter.updateItems(event.testInfoList.toMutableList())
				// The calendar and alarm jobs are rescheduled only when the certificate year is
				// current and the event also asks for a reset; otherwise only the list changes.
				if ((activity.application as MyZNOApp).certificateYear.isCurrentYear && event
						.resetEvents) {
					ZNOFirebaseJobService.scheduleJob(ExamActivity.jobDispatcher(activity),
						"com.ixlano.myzno.CALENDAR_REMOVE_AND_SET", 0, false)
					ZNOFirebaseJobService.scheduleJob(ExamActivity.jobDispatcher(activity),
						"com.ixlano.myzno.ALARM_REMOVE_AND_SET", 0, false)
				}
			}

			is ExamView.ToEvent.UpdateStatus -> {
				// A failed update sets offline to true and a successful one clears it;
				// invalidating the menu makes it be prepared again.
				activity.offline = !event.isSuccessful
				activity.invalidateOptionsMenu()
			}

			ExamView.ToEvent.OnLogoutByUser -> {
				// On logout, the certificate year is cleared, a server notice and the calendar and
				// alarm removal jobs are scheduled, and then the login screen replaces this one.
				with(activity.application as MyZNOApp) {
					resetCertificateYear()
				}
				// This call uses scheduleJob's default extra arguments, whereas the removal jobs
				// below pass 0 and false.
				ZNOFirebaseJobService.scheduleJob(ExamActivity.jobDispatcher(activity),
					"com.ixlano.myzno.JOB_TAG_NOTIFY_SERVER_LOGOUT")
				ZNOFirebaseJobService.scheduleJob(ExamActivity.jobDispatcher(activity),
					"com.ixlano.myzno.CALENDAR_REMOVE", 0, false)
				ZNOFirebaseJobService.scheduleJob(ExamActivity.jobDispatcher(activity),
					"com.ixlano.myzno.ALARM_REMOVE", 0, false)
				activity.startActivity(LoginActivity.newIntent(activity))
				// Finishing the activity keeps the exam screen off the back stack behind the login
				// screen.
				activity.finish()
			}

			ExamView.ToEvent.ShowAddToCalendarDialog -> {
				// The icon and the title, message, yes and no texts are passed by position; the
				// dialog cannot be cancelled.
				BaseDialogCompat.newInstance("DIALOG_ADD_TO_CALENDAR_TAG",
					R.drawable.ic_settings_calendar_plus,
					activity.getString(R.string.exam_dialog_add_calendar_title),
					activity.getString(R.string.exam_dialog_add_calendar_message),
					activity.getString(R.string.exam_dialog_add_calendar_yes),
					activity.getString(R.string.exam_dialog_add_calendar_no),
					isCancelable = false).apply {
					show(this@ExamEventHandler.activity.supportFragmentManager, "DIALOG_ADD_TO_CALENDAR_TAG")
				}
			}

			ExamView.ToEvent.OnPositiveAddToCalendarDialogResult -> {
				// A positive answer opens settings with REQUESTED_ACTION_SELECT_CALENDAR, whereas
				// the drawer's settings entry passes an empty string.
				activity.startActivity(SettingsActivity
					.newIntent(activity, "REQUESTED_ACTION_SELECT_CALENDAR"))
			}
		}
	}
}
