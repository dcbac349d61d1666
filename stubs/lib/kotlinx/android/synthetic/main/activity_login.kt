// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_login
// (kotlinx.android.synthetic.main.activity_login.*): each view id of the layout read by the code becomes an
// Activity property of the view type the layout declares, found by its id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.ImageView
import com.ixlano.myzno.R

/**
 * Each property here calls findViewById on every read, while the plugin's properties cache each
 * found view per Activity.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.sp_login_year: AppCompatSpinner get() = findViewById(R.id.sp_login_year)
val Activity.iv_login_certificate_help: ImageView get() = findViewById(R.id.iv_login_certificate_help)
val Activity.tiet_login_certificate: TextInputEditText get() = findViewById(R.id.tiet_login_certificate)
val Activity.tiet_login_pin: TextInputEditText get() = findViewById(R.id.tiet_login_pin)
val Activity.bt_login_login: Button get() = findViewById(R.id.bt_login_login)
val Activity.bt_login_check: Button get() = findViewById(R.id.bt_login_check)
