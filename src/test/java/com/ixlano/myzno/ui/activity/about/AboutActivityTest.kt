/*
 * Builds the About screen, and the content screens it opens, with Robolectric. It checks their
 * texts, the view intents of the link rows and logos, and the toolbar's up action. Content screens
 * are built from the very intent that a row click started, so the extras AboutActivity passes are
 * what gets tested.
 */
package com.ixlano.myzno.ui.activity.about

import android.content.Intent
import android.view.View
import com.ixlano.myzno.R
import host.AppHost
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(HostRunner::class)
class AboutActivityTest {

    /**
     * Stops Koin after each test so no Koin context carries over to the next one.
     */
    @After
    fun stopKoin() = StandAloneContext.stopKoin()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Resolves string IDs in order, for comparison with the texts shown from top to bottom.
     */
    private fun strings(vararg ids: Int) = ids.map { app.getString(it) }

    /** Clicks the view [id] of [about] and returns the intent that the click started. */
    private fun click(about: AboutActivity, id: Int): Intent {
        about.findViewById<View>(id).performClick()
        // nextStartedActivity pops the intent, so each click's intent is read exactly once.
        return shadowOf(app).nextStartedActivity
    }

    private fun openContent(about: AboutActivity, row: Int): AboutContentActivity {
        val intent = click(about, row)
        return Robolectric.buildActivity(AboutContentActivity::class.java, intent).setup().get()
    }

    @Test
    fun aboutShowsVersionOpensContentScreensAndLinks() {
        val about = Robolectric.buildActivity(AboutActivity::class.java, AboutActivity.newIntent(app)).setup().get()
        // "1.0" is the manifest's versionName.
        assertTrue(AppHost.texts(about).contains(app.getString(R.string.about_version, "1.0")))

        // The title in the toolbar, then the headers and texts top to bottom.
        assertEquals(strings(R.string.about_developer_list, R.string.about_developer_list_header,
                R.string.about_developer_list_text, R.string.about_developer_list_header2,
                R.string.about_developer_list_text2, R.string.about_developer_list_header3,
                R.string.about_developer_list_text3),
                AppHost.texts(openContent(about, R.id.ll_about_developers_list)))
        assertEquals(strings(R.string.about_terms_of_use, R.string.agreement_header, R.string.agreement_text),
                AppHost.texts(openContent(about, R.id.ll_about_terms_of_use)))

        // Each logo or row opens its link as an ACTION_VIEW intent whose data is the link string.
        for ((view, link) in listOf(R.id.iv_about_ucoyao_logo to R.string.about_ucoyao_link,
                R.id.iv_about_ixlano_logo to R.string.about_ixlano_link,
                R.id.ll_about_privacy_policy to R.string.about_privacy_policy_link)) {
            val intent = click(about, view)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(app.getString(link), intent.dataString)
        }
    }

    @Test
    fun upClosesBothScreens() {
        val screens = listOf(
                Robolectric.buildActivity(AboutActivity::class.java, AboutActivity.newIntent(app)).setup().get(),
                Robolectric.buildActivity(AboutContentActivity::class.java,
                        AboutContentActivity.newIntent(app, AboutContentActivity.CONTENT_TERMS)).setup().get())
        for (screen in screens) {
            // Up is handled, returning true, and finishes the screen; the class name labels a
            // failure.
            assertTrue(screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
            assertTrue(screen.javaClass.simpleName, screen.isFinishing)
        }
    }
}
