/*
 * Runs the splash screen's startup steps in order: it gives the app config the storage root path,
 * then the app version code, and then opens the next screen. Both the config use case and the
 * storage are fetched from the Koin container through the screen. The thread that calls run is
 * blocked until each config request completes the deferred passed with it. After that the splash
 * layout is set to draw full screen. A first start clears the stored flag and opens intro on top
 * of login; any later start opens only login.
 */
package app.splash

import android.content.pm.PackageManager
import android.support.constraint.ConstraintLayout
import android.support.v4.app.TaskStackBuilder
import android.view.View
import app.exam.usecase.AppConfigUseCaseImpl
import app.prefs2.AppPreferences
import app.prefs2.ProtectedStorage
import com.ixlano.myzno.R
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.ui.activity.intro.IntroActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import com.ixlano.myzno.ui.activity.splash.SplashScreen
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.get
import kotlin.coroutines.EmptyCoroutineContext

class SplashStartTask(val screen: SplashScreen) : Runnable {

    override fun run() {
        val appConfigUseCase = screen.get<AppConfigUseCase>()
        val prefs  = screen.get<ProtectedStorage>()

        // Waits until the app config has taken the root directory and the version code
        runBlocking(EmptyCoroutineContext) {
            var rootDirCallback = CompletableDeferred<Unit>()
            // A trailing slash is added to the storage path. Awaiting rootDirCallback here means
            // the version request is only sent after the root directory request has finished.
            appConfigUseCase.execute(AppConfigUseCase.Request.OnAppRootDir(screen.resolveStoragePath(prefs)+"/", rootDirCallback))
            rootDirCallback.await()

            val versionCallback = CompletableDeferred<Unit>()
            // -1 is the value sent when the package lookup throws NameNotFoundException.
            var verCode: Int = -1
            try {
                verCode = screen.packageManager.getPackageInfo(screen.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                // the version code stays -1
            }
            appConfigUseCase.execute(AppConfigUseCase.Request.OnAppVersion(verCode, versionCallback))
            versionCallback.await()
        }

        // These flags let the layout extend under the status and navigation bars while staying
        // stable when the bars show or hide.
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        screen.findViewById<ConstraintLayout>(R.id.clActivitySplashScreen).systemUiVisibility = flags
        // The cast only works if the ProtectedStorage instance is also an AppPreferences;
        // otherwise it throws ClassCastException. The flag is cleared before the activities start,
        // so later runs take the else branch.
        if ((prefs as AppPreferences).isAppFirstStart) {
            prefs.isAppFirstStart = false

            // Login, with its parent stack, goes in first and intro on top of it, so backing out
            // of intro returns to login.
            TaskStackBuilder.create(screen)
                .addNextIntentWithParentStack(LoginActivity.newIntent(screen))
                .addNextIntent(IntroActivity.newIntent(screen))
                .startActivities()
        } else {
            screen.startActivity(LoginActivity.newIntent(screen))
        }
    }
}
