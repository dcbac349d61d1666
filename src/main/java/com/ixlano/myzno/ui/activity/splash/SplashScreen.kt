/*
 * Shows a full-screen splash layout and, each time the activity starts, posts a SplashStartTask to
 * run on the main thread after one second. Stopping the activity removes that pending task, so it
 * runs only if the screen stays started for the full delay. resolveStoragePath picks a base
 * directory from the preference flag and the external storage state.
 */
package com.ixlano.myzno.ui.activity.splash

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.view.View
import app.prefs2.AppPreferences
import app.prefs2.ProtectedStorage
import app.splash.SplashStartTask
import android.support.v7.app.AppCompatActivity
import com.ixlano.myzno.R

class SplashScreen : AppCompatActivity() {

	/**
	 * Bound to the main looper, so the delayed task runs on the UI thread.
	 */
	private val handler = Handler(Looper.getMainLooper())
	private val navigateRunnable: Runnable = SplashStartTask(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash_screen)
	}

	override fun onStart() {
		super.onStart()

		findViewById<ConstraintLayout>(R.id.clActivitySplashScreen).systemUiVisibility = (
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_FULLSCREEN
				or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

		// Each onStart posts the task again, so coming back to this screen restarts the 1000 ms
		// wait.
		handler.postDelayed(navigateRunnable, 1000)
	}

	override fun onStop() {
		// The callback is cleared before super.onStop, so a stopped splash never fires the task.
		handler.removeCallbacks(navigateRunnable)
		super.onStop()
	}

	// Falls back to the app's private files dir when external storage can't be used and remembers that choice.
	fun resolveStoragePath(storage: ProtectedStorage): String {
		// The storage argument has to be an AppPreferences instance, because it is cast to that
		// type here.
		return (storage as AppPreferences).let {
			// Once the flag is set, the external storage state is not checked again on later
			// calls.
			if (it.useAppPrivateDir) {
				application.filesDir.canonicalPath
			} else {
				if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
					val extFiles = application.getExternalFilesDir(null)
					// getExternalFilesDir can return null even when the state is MEDIA_MOUNTED, so
					// this case is handled on its own.
					if (extFiles == null) {
						it.useAppPrivateDir = true
						application.filesDir.canonicalPath
					} else {
						extFiles.canonicalPath
					}
				} else {
					it.useAppPrivateDir = true
					application.filesDir.canonicalPath
				}
			}
		}
	}
}
