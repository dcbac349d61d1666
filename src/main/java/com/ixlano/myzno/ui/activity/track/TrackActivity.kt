/*
 * Lets the user check a registration card by certificate number and shows the result. Input and
 * clicks go through TrackInputWatcher and CheckCardClickListener, which are built with this
 * activity. TrackPresenter comes from Koin and is attached in onCreate and detached in onDestroy.
 * It sends results back through handleEvent, which runs a TrackEventHandler on the UI thread.
 * showRegCardStatus shows a status according to its errorCode: 0 fills the positive panel, 1 shows
 * the returned message, and any other code is logged and shown as an unknown error.
 */
package com.ixlano.myzno.ui.activity.track

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.registration.RegistrationCardStatus
import ui.base.BaseActivity
import app.track2.CheckCardClickListener
import app.track2.OpenTrackingPageListener
import app.track2.TrackEventHandler
import app.track2.TrackInputWatcher
import app.security.AfterTextChangedWatcher
import app.security.HtmlUtils
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.track.TrackPresenter
import com.ixlano.myzno.data.presenter.track.TrackView
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.emptyParameterDefinition

class TrackActivity : BaseActivity(), TrackView {

	/**
	 * Resolved lazily by Koin from the TrackPresenter class, with no qualifier and empty
	 * parameters.
	 */
	val presenter: TrackPresenter by viewModelByClass(TrackPresenter::class, null, null, null, emptyParameterDefinition())

	/**
	 * For code 0, every child of the positive panel is reset before it is filled, so nothing from
	 * an earlier status stays on screen.
	 */
	fun showRegCardStatus(status: RegistrationCardStatus) {
		when(status.errorCode) {
			0 -> {
				findViewById<TextView>(R.id.tv_track_positive_card_number).text =
					String.format(getString(R.string.track_check_positive_card_number), status.regCardNum)

				findViewById<TextView>(R.id.tv_track_positive_card_status).apply {
					text = status.cardStatus

					// Any cardStatusType other than 1 or -1, such as 0, keeps the normal color and
					// shows no icon.
					var color: Int = R.color.colorTextNormal
					var icon: Drawable? = null
					when(status.cardStatusType) {
						1 -> {
							color = R.color.colorTextOk
							icon = VectorDrawableCompat.create(resources, R.drawable.ic_reg_status_ok, theme)
						}
						-1 -> {
							color = R.color.colorTextError
							icon = VectorDrawableCompat.create(resources, R.drawable.ic_reg_status_deny, theme)
						}
					}
					setTextColor(ContextCompat.getColor(this@TrackActivity, color))
					setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
				}

				findViewById<TextView>(R.id.tv_track_positive_card_date).text =
					HtmlUtils.fromHtml(
						String.format(
							getString(R.string.track_check_positive_card_date),
							status.whenUpdatedText))

				// The revert views are hidden and the list is cleared first, so a status with null
				// revertReasons hides the reasons left from the previous status.
				findViewById<View>(R.id.v_track_positive_revert_line).visibility = View.GONE
				findViewById<TextView>(R.id.tv_track_positive_revert).visibility = View.GONE
				findViewById<LinearLayout>(R.id.ll_track_positive_revert_reasons).removeAllViews()
				status.revertReasons?.also {
					findViewById<View>(R.id.v_track_positive_revert_line).visibility = View.VISIBLE
					findViewById<TextView>(R.id.tv_track_positive_revert).visibility = View.VISIBLE

					// The same drawable, padding and layout params are reused for every reason
					// TextView built in the loop.
					val drawable = VectorDrawableCompat.create(resources, R.drawable.ic_item_track_revert_dot, theme)
					val padding = resources.getDimensionPixelSize(R.dimen.registration_card_padding)
					val layoutParams = LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

					for (reason in it) {
						findViewById<LinearLayout>(R.id.ll_track_positive_revert_reasons).addView(
							TextView(this@TrackActivity).also { tv ->
								tv.text = reason
								tv.layoutParams = layoutParams
								// The bottom padding is 0, so stacked reasons are spaced only by
								// their top padding.
								tv.setPadding(padding, padding, padding, 0)
								tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
							})
					}
				}

				// These start hidden and become visible only when postSent is 1 and the matching
				// field is non-null.
				findViewById<TextView>(R.id.tv_track_positive_post_status).visibility = View.GONE
				findViewById<TextView>(R.id.tv_track_positive_post_bar).visibility = View.GONE
				findViewById<TextView>(R.id.tv_track_positive_post_link).visibility = View.GONE

				// Post details are shown only when the card was sent by post
				if (status.postSent == 1) {
					status.postStatus?.also {
						findViewById<TextView>(R.id.tv_track_positive_post_status).apply {
							visibility = View.VISIBLE
							text = it
						}
					}

					// The barcode line and the tracking link are shown only together, and only for
					// a non-null postBarCode. The link's listener gets the whole status.
					status.postBarCode?.also { barCode ->
						findViewById<TextView>(R.id.tv_track_positive_post_bar).apply {
							text = HtmlUtils.fromHtml(
								String.format(
									getString(R.string.track_check_positive_post_code), barCode))
							visibility = View.VISIBLE
						}

						findViewById<TextView>(R.id.tv_track_positive_post_link).apply {
							text = HtmlUtils.fromHtml(getString(R.string.track_check_positive_post_link))
							setOnClickListener(OpenTrackingPageListener(status, this@TrackActivity))
							visibility = View.VISIBLE
						}
					}
				}

				// The panel is made visible only after all of its children are set up.
				findViewById<ConstraintLayout>(R.id.cl_track_positive).visibility = View.VISIBLE
			}

			1 -> {
				// A null errorMessage falls back to the track_check_error_empty string.
				showError(message = status.errorMessage
					?: getString(R.string.track_check_error_empty))
			}

			else -> {
				// Unknown codes are logged as an exception: errorCode 2 logs
				// "TrackActivity.showRegCardStatus: errorCode = 2".
				timber.log.Timber.e(
					IllegalStateException("TrackActivity.showRegCardStatus: errorCode = ${status.errorCode}"))

				showError(messageId = R.string.global_net_error_unknown)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_track)

		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		findViewById<EditText>(R.id.te_track_certificate)
			.addTextChangedListener(AfterTextChangedWatcher(TrackInputWatcher(this)))
		findViewById<Button>(R.id.bt_track_check).setOnClickListener(CheckCardClickListener(this))

		// The presenter is attached only after the views and listeners are wired.
		presenter.attachView(this)
	}

	override fun onDestroy() {
		presenter.detachView()
		super.onDestroy()
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		return when(item?.itemId) {
			android.R.id.home -> {
				// If the superclass does not handle Up, the activity goes back instead. In both
				// cases the item is reported as handled.
				if (!super.onOptionsItemSelected(item)) {
					onBackPressed()
				}
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onResume() {
		super.onResume()

		// Both result panels are hidden on every resume, so only a fresh result is shown.
		findViewById<ConstraintLayout>(R.id.cl_track_positive).visibility = View.GONE
		findViewById<ConstraintLayout>(R.id.cl_track_error).visibility = View.GONE

		// Only a 10-character entry enables the button and sends a CheckCardCashed event. With 9
		// characters the button stays disabled and no event is sent.
		if (findViewById<EditText>(R.id.te_track_certificate).text.length == 10) {
			findViewById<Button>(R.id.bt_track_check).isEnabled = true
			presenter.onEvent(
				TrackView.FromEvent.CheckCardCashed(
					findViewById<EditText>(R.id.te_track_certificate).text.toString()))
		} else {
			findViewById<Button>(R.id.bt_track_check).isEnabled = false
		}
	}

	/**
	 * runOnUiThread runs the handler at once on the UI thread, or posts it there from any other
	 * thread.
	 */
	override fun handleEvent(event: BaseView.BaseToEvent) = runOnUiThread(TrackEventHandler(this, event))

	companion object {

		// Explicit intent for starting this activity from any context.
		fun createIntent(context: Context): Intent = Intent(context, TrackActivity::class.java)
	}
}
