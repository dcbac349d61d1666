/*
 * Runs the settings screen: a remind-day spinner, a remind-time row, and sound and calendar
 * checkboxes. Each control's input goes to a listener class, and those listeners call back into
 * the activity. onCreate builds the views, attaches the presenter and asks it for the stored
 * settings. The presenter's replies come back through handleEvent and are applied on the UI
 * thread. Calendar selection needs calendar permissions and reads the calendar provider, then
 * reports a calendar id to the presenter or reverts the checkbox. Remind times move as UTC
 * milliseconds from midnight between the picker fragment, onDialogResult and the presenter.
 */
package com.ixlano.myzno.ui.activity.settings

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract.Calendars
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TimePicker
import app.security.PermissionUtils
import ui.base.BaseActivity
import app.settings2.CalendarCancelListener
import app.settings2.CalendarIdSelectListener
import app.settings2.CalendarToggleHandler
import app.settings2.RemindDayKeysProvider
import app.settings2.SettingsEventHandler
import app.settings2.SettingsSpinnerListener
import app.common.Utils
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.settings.SettingsPresenter
import com.ixlano.myzno.data.presenter.settings.SettingsView
import com.ixlano.myzno.ui.components.BaseDialogCompat
import kotlinx.android.synthetic.main.activity_settings.*
import org.koin.android.ext.android.inject
import unnamed.SettingsClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SettingsActivity : BaseActivity(), SettingsView, BaseDialogCompat.DialogCompatCallback {

    /**
     * Injected by Koin on first access. attachView in onCreate and detachView in onDestroy bracket
     * the period when presenter events can reach this view.
     */
    val presenter: SettingsPresenter by inject()

    /**
     * Computed once, on first read, by RemindDayKeysProvider, which is given this activity.
     */
    val remindDayKeyArray: IntArray by lazy(RemindDayKeysProvider(this))

    /**
     * Starts at 0 and is read and written by outside code only through getSelectedValue and
     * setSelectedValue.
     */
    private var selectedValue = 0L

    /**
     * Formats in UTC so that a millisecond-of-day value prints as clock time whatever the device
     * zone. For example, 34,200,000 prints as 09:30. This matches the UTC values the picker
     * fragment produces.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
        timeZone = Utils.utcTimeZone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(settings_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After a redirect the rest is skipped, so no listeners are wired, the presenter is not
        // attached and no settings are requested.
        if (redirectToLoginIfNeeded()) return


        val adapter = ArrayAdapter(
                this, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.settings_remind_day_list)
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_settings_remind_day.adapter = adapter

        // Each control gets its own listener object, and the three click listeners are told apart
        // only by the number passed with the activity.
        sp_settings_remind_day.onItemSelectedListener = SettingsSpinnerListener(this)

        cl_settings_remind_time.setOnClickListener(SettingsClickListener(0, this))
        cb_settings_sound.setOnClickListener(SettingsClickListener(1, this))
        cb_settings_add_calendar.setOnClickListener(SettingsClickListener(2, this))

        // Attached before the first event so that the reply to GetSettings has a view to reach.
        presenter.attachView(this)
        presenter.onEvent(SettingsView.FromEvent.GetSettings)

        if (intent.getStringExtra(REQUESTED_ACTION) == REQUESTED_ACTION_SELECT_CALENDAR) {
            // Asked through the presenter, as the ticked box asks, so the selection comes after
            // the stored settings have ticked the box that a refusal or cancel unticks.
            presenter.onEvent(SettingsView.FromEvent.NewSettingsUseCalendar(true))
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item?.itemId) {
            android.R.id.home -> {
                // The base class gets the first chance to handle Up. Back is pressed only if it
                // declines, and the item is reported handled either way.
                if (!super.onOptionsItemSelected(item)) {
                    onBackPressed()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results are matched against REQUEST_SELECT_CALENDAR inside PermissionUtils.
        // CalendarToggleHandler receives the permission names for the follow-up.
        PermissionUtils.handlePermissionsResult(
                requestCode, grantResults, REQUEST_SELECT_CALENDAR,
                CalendarToggleHandler(this, permissions)
        )
    }

    override fun onResume() {
        super.onResume()
        // Checked again on each resume, so returning to this screen while logged out also
        // redirects.
        redirectToLoginIfNeeded()
    }

    fun setSelectedValue(value: Long) {
        selectedValue = value
    }

    fun getSelectedValue(): Long {
        return selectedValue
    }

    fun getTimeFormat() = timeFormat

    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * Public entry point for the listener classes, since selectCalendar itself is private.
     */
    fun requestCalendarSelection() {
        selectCalendar()
    }

    @SuppressLint("MissingPermission")
    private fun selectCalendar() {
        // Returns silently without the permissions. No request is made from here.
        if (!PermissionUtils.arePermissionsGranted(this, PermissionUtils.calendarPermissions)) return

        val adapter = ArrayAdapter<String>(this, R.layout.select_dialog_singlechoice)

        val calIds = mutableListOf<Int>()
        // The column indices read below depend on calendarProjection's order: 0 is _ID, 1 is
        // ACCOUNT_NAME, 2 is the display name and 3 is OWNER_ACCOUNT.
        val cursor = contentResolver.query(Calendars.CONTENT_URI, calendarProjection, null, null, null)
        if (cursor == null) {
            // A null cursor is treated like finding no calendar. performClick toggles the checkbox
            // and also fires its click listener, and then the no-calendar dialog is shown.
            cb_settings_add_calendar.performClick()
            BaseDialogCompat.newInstance(
                    DIALOG_NO_CALENDAR_FOUND_TAG,
                    message = getString(R.string.settings_select_no_calendar),
                    positiveButtonText = getString(android.R.string.ok)
            ).show(supportFragmentManager, DIALOG_NO_CALENDAR_FOUND_TAG)
        } else {

            if (cursor.count > 0) {
                // An empty cursor skips the loop. moveToFirst is needed before the do-while,
                // because the first read must land on a row.
                cursor.moveToFirst()
                do {
                    val id = cursor.getInt(0)
                    val displayName = cursor.getString(2)
                    val accountName = cursor.getString(1)
                    val ownerName = cursor.getString(3)
                    // Only calendars owned by their own account are offered
                    if ((accountName != null) && (ownerName != null) && (accountName == ownerName)) {
                        adapter.add(displayName)
                        // Both lists grow together, so row i of the chooser maps to calIds[i]. For
                        // example, if three calendars exist and two pass the filter, tapping the
                        // second row picks calIds[1].
                        calIds.add(id)
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()

            if (calIds.isEmpty()) {
                cb_settings_add_calendar.performClick()
                BaseDialogCompat.newInstance(
                        DIALOG_NO_CALENDAR_FOUND_TAG,
                        message = getString(R.string.settings_select_no_calendar),
                        positiveButtonText = getString(android.R.string.ok)
                ).show(supportFragmentManager, DIALOG_NO_CALENDAR_FOUND_TAG)

            } else if (calIds.size == 1) {
                // A single matching calendar is taken without showing a chooser.
                presenter.onEvent(SettingsView.FromEvent.NewSettingsUseCalendarId(calIds[0]))

            } else {
                AlertDialog.Builder(this).apply {
                    setTitle(R.string.settings_select_calendar_title)
                    setAdapter(adapter, CalendarIdSelectListener(this@SettingsActivity, calIds))
                    setNegativeButton(
                            R.string.settings_select_calendar_cancel,
                            CalendarCancelListener(this@SettingsActivity)
                    )
                    // Back and outside touches cannot dismiss the chooser, so it closes only
                    // through a row or the cancel button, and each of those has a listener.
                    setCancelable(false)
                }.create().show()
            }
        }

    }

    override fun onDialogResult(result: BaseDialogCompat.DialogCompatCallback.Result) {
        // Results are routed by dialog tag. Only Positive results lead to any action.
        when (result.dialogTag) {
            DIALOG_TIME_PICKER_TAG -> {
                when (result) {
                    is BaseDialogCompat.DialogCompatCallback.Result.Positive -> {
                        // data is the millisecond string built in onTimeSet. toLong throws if it
                        // is not numeric.
                        presenter.onEvent(SettingsView.FromEvent.NewSettingsRemindTime(result.data.toLong()))
                    }
                }
            }
            DIALOG_PERMISSION_RATIONALE_TAG -> {
            }

            DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG -> {
                when (result) {
                    is BaseDialogCompat.DialogCompatCallback.Result.Positive -> {
                        // Opens this app's page in system settings, where a permanently denied
                        // permission can still be granted.
                        startActivityForResult(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.fromParts("package", packageName, null)),
                                REQUEST_PERMISSIONS
                        )
                    }
                }
            }
        }
    }

    override fun handleEvent(event: BaseView.BaseToEvent) {
        // Events may arrive off the main thread. runOnUiThread posts the handler there, or runs it
        // at once when already on the main thread.
        runOnUiThread(SettingsEventHandler(this, event))
    }

    /**
     * Shows a 24-hour time picker seeded from the SELECTED_TIME argument. It reports the chosen
     * hour and minute to the host as a UTC millisecond string, tagged with DIALOG_TAG.
     */
    class TimePickerDialogCompatFragment: BaseDialogCompat(), TimePickerDialog.OnTimeSetListener {

        private lateinit var dialogTag: String

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Created without newInstance's arguments, the fragment throws here. Past this line
            // arguments is non-null, so the let below always runs.
            dialogTag = arguments?.getString("DIALOG_TAG") ?: throw IllegalStateException("Tag not set")

            val calendar = Calendar.getInstance(Utils.utcTimeZone).apply {
                arguments?.let {
                    // A missing SELECTED_TIME key reads as 0, which shows 00:00, because the hour
                    // and minute are taken in UTC.
                    this.timeInMillis = it.getLong("SELECTED_TIME")
                }
            }

            val timePickerDialog = TimePickerDialog(
                    activity, this,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true
            )
            // Back presses and outside touches do not dismiss the picker.
            timePickerDialog.setCancelable(false)
            timePickerDialog.setCanceledOnTouchOutside(false)
            return timePickerDialog
        }

        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
            val calendar = Calendar.getInstance(Utils.utcTimeZone)
            // clear resets every field to the epoch, so the result holds only the hour and minute.
            // For example, 07:05 gives 25,500,000.
            calendar.clear()
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)

            val millis = calendar.timeInMillis.toString()

            dispatchResult(
                    BaseDialogCompat.DialogCompatCallback.Result.Positive(dialogTag, millis)
            )
        }

        companion object {
            fun newInstance(dialogTag: String, titleText: String,selectedValue: Long): DialogFragment {
                // Packs the tag, title and starting time into the arguments so they survive the
                // fragment being recreated.
                val args = Bundle().apply { putString("DIALOG_TAG", dialogTag); putString("TITLE_TEXT", titleText); putLong("SELECTED_TIME", selectedValue) }
                return TimePickerDialogCompatFragment().apply {
                    this.arguments = args
                }
            }
        }

    }

    companion object {
        const val REQUESTED_ACTION = "REQUESTED_ACTION"
        const val REQUESTED_ACTION_SELECT_CALENDAR = "REQUESTED_ACTION_SELECT_CALENDAR"

        const val DIALOG_NO_CALENDAR_FOUND_TAG = "DIALOG_NO_CALENDAR_FOUND_TAG"
        const val DIALOG_TIME_PICKER_TAG = "DIALOG_TIME_PICKER_TAG"
        const val DIALOG_PERMISSION_RATIONALE_TAG = "DIALOG_PERMISSION_RATIONALE_TAG"
        const val DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG = "DIALOG_PERMISSION_PERMANENTLY_DENIED_TAG"

        /**
         * Request code for the calendar permission request that onRequestPermissionsResult hands
         * to PermissionUtils.
         */
        const val REQUEST_SELECT_CALENDAR = 333
        private const val REQUEST_PERMISSIONS = 7863

        /**
         * onCreate acts on only one value of action, REQUESTED_ACTION_SELECT_CALENDAR. Any other
         * value just opens the screen.
         */
        fun newIntent(context: Context, action: String) = Intent(context, SettingsActivity::class.java)
                .putExtra(REQUESTED_ACTION, action)

        @JvmStatic
        fun getPresenterOf(activity: SettingsActivity) = activity.presenter

        private val calendarProjection = arrayOf(
                Calendars._ID,
                Calendars.ACCOUNT_NAME,
                Calendars.CALENDAR_DISPLAY_NAME,
                Calendars.OWNER_ACCOUNT
        )
    }

}
