/*
 * Drives a first app start from the splash screen to the login screen. The test sets up
 * SplashScreen, waits until it has started another activity, then starts the queued activities,
 * which must be a LoginActivity followed by an IntroActivity. It clicks the intro's Next button
 * three times. Before each click it records the current slide's logo resource, header and text,
 * and it compares the three results in order with the expected slides. Koin is stopped after each
 * test so that the next test builds a fresh container.
 */
package com.ixlano.myzno.ui.activity.intro

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.login.LoginActivity
import com.ixlano.myzno.ui.activity.splash.SplashScreen
import host.AppHost
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class IntroActivityTest {

    @After
    fun stopKoin() = StandAloneContext.stopKoin()

    /**
     * Depth-first search that checks the view itself before its children. The lazy sequence stops
     * at the first match, so the result is the first view of that type in layout order.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    @Test
    fun firstStartShowsThreeSlidesAndFinishingThemLeavesTheLoginScreen() {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        AppHost.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // The order comes from AppHost.startActivities: index 0 must be the login screen and index
        // 1 the intro, or the casts fail.
        val (login, intro) = AppHost.startActivities().let { it[0] as LoginActivity to it[1] as IntroActivity }
        val pager = find(intro.window.decorView, ViewPager::class.java)!!
        val next = find(intro.window.decorView, Button::class.java)!!

        val slides = (1..3).map { _ ->
            val slide = intro.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}")!!.view!!
            // createdFromResId is the resource id the drawable was loaded from, which lets the
            // logo be compared with R.mipmap ids.
            val logo = shadowOf(slide.findViewById<ImageView>(R.id.ivIntroLogo).drawable).createdFromResId
            next.performClick()
            // The texts below are read from the slide captured before the click, so each triple
            // describes the slide that Next was pressed on.
            AppHost.runFor(500)
            Triple(logo, slide.findViewById<TextView>(R.id.tvIntroHeader).text.toString(), slide.findViewById<TextView>(R.id.tvIntroText).text.toString())
        }

        assertEquals(listOf(
            Triple(R.mipmap.logo_moe_zno, intro.getString(R.string.intro_my_zno_header), intro.getString(R.string.intro_my_zno_text)),
            Triple(R.mipmap.logo_ucoya, intro.getString(R.string.intro_ucoyao_header), intro.getString(R.string.intro_ucoyao_text)),
            Triple(R.mipmap.logo_ixlano, intro.getString(R.string.intro_ixlano_header), intro.getString(R.string.intro_ixlano_text))), slides)
        // After the third click the intro finishes and the login screen under it stays open.
        assertTrue(intro.isFinishing)
        assertFalse(login.isFinishing)
    }
}
