/*
 * Sends each exception from a failed Play services task to Timber's error log.
 */
package app.di

import com.google.android.gms.tasks.OnFailureListener
import timber.log.Timber

object ErrorLogger : OnFailureListener {
    override fun onFailure(e: Exception) {
        Timber.e(e)
    }
}
