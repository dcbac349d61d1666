/*
 * Checks which screens the splash screen opens on the first and on a later app start.
 * startedScreens builds the splash, waits for its first start request and then drains every
 * recorded start in order. Koin is stopped after each test.
 */
package com.ixlano.myzno.ui.activity.splash

import com.ixlano.myzno.ui.activity.intro.IntroActivity
import com.ixlano.myzno.ui.activity.login.LoginActivity
import host.AppHost
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class AppStartTest {

    /**
     * The Koin standalone context is process-wide static state, so it is stopped here and the next
     * test starts with a fresh one.
     */
    @After
    fun stopKoin() = StandAloneContext.stopKoin()

    private fun startedScreens(): List<String> {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val screens = mutableListOf<String>()
        // The splash starts its next screens asynchronously, so draining before the first start
        // request is recorded would give an empty list.
        AppHost.waitUntil { app.peekNextStartedActivity() != null }
        // The elvis operator breaks the loop at the first null, once every recorded start has been
        // taken in order.
        while (true) screens += app.nextStartedActivity?.component?.className ?: break
        return screens
    }

    @Test
    fun firstStartOpensIntroOverLoginAndLaterStartsOpenLogin() {
        // A task stack is started top first: the intro, with the login screen under it.
        assertEquals(listOf(IntroActivity::class.java.name, LoginActivity::class.java.name), startedScreens())
        // This second splash run happens in the same test, after the first, and must open only the
        // login screen.
        assertEquals(listOf(LoginActivity::class.java.name), startedScreens())
    }
}
