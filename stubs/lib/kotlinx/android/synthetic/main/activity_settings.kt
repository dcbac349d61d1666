// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_settings
// (kotlinx.android.synthetic.main.activity_settings.*): each view id of the layout read by the code becomes an
// Activity property of the view type the layout declares, found by its id.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.Toolbar
import android.widget.CheckBox
import com.ixlano.myzno.R

/**
 * Each property here calls findViewById on every read, while the plugin's properties cache found
 * views per Activity.
 */
val Activity.settings_toolbar: Toolbar get() = findViewById(R.id.settings_toolbar)
val Activity.sp_settings_remind_day: AppCompatSpinner get() = findViewById(R.id.sp_settings_remind_day)
val Activity.cl_settings_remind_time: ConstraintLayout get() = findViewById(R.id.cl_settings_remind_time)
val Activity.cb_settings_sound: CheckBox get() = findViewById(R.id.cb_settings_sound)
val Activity.cb_settings_add_calendar: CheckBox get() = findViewById(R.id.cb_settings_add_calendar)
