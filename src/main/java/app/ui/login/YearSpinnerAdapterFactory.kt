/*
 * Builds the year spinner adapter from three year strings, newest first: for a current year N,
 * read in Utils.kievTimeZone, the list is N, N-1, N-2.
 */
package app.ui.login

import android.widget.ArrayAdapter
import app.common.Utils
import com.ixlano.myzno.ui.activity.login.LoginActivity
import java.util.Calendar

/**
 * Implements a function type, so it is invoked like a lambda, and each call builds a new adapter.
 */
class YearSpinnerAdapterFactory(private val activity: LoginActivity) : () -> ArrayAdapter<String> {
    override fun invoke(): ArrayAdapter<String> {
        val currentYear = Calendar.getInstance(Utils.kievTimeZone).get(Calendar.YEAR)
        val yearsList = arrayOf(
                currentYear.toString(),
                (currentYear - 1).toString(),
                (currentYear - 2).toString()
        )
        return ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, yearsList.asList())
    }
}
