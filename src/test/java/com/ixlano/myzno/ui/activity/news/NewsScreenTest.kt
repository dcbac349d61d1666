/*
 * Tests the news screen against a local server that serves posts built by NewsData with ages given
 * in hours. Screens are opened the way a new user opens them: LoginActivity is set up, its news
 * menu item clicked, and the resulting intent used to build NewsActivity. Rows are read back from
 * the RecyclerView's children as Row values. The SwipeRefreshLayout's refreshing flag shows when a
 * fetch has ended. Tests swap the served posts or make the server fail, then check the rows, the
 * server's request log and the texts shown.
 */
package com.ixlano.myzno.ui.activity.news

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.login.LoginActivity
import host.AppHost
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StandInServer
import testing.NewsData

@RunWith(HostRunner::class)
class NewsScreenTest {

    /**
     * The ages are 2 hours, 30 days, 100 days and 1 hour. The 100-day post falls outside three
     * months and is never listed, and newest is served only after replaceServerPosts.
     */
    private val fresh = NewsData.post(1, "Fresh", hoursAgo = 2)
    private val recent = NewsData.post(2, "Recent", hoursAgo = 24 * 30)
    private val old = NewsData.post(3, "Old", hoursAgo = 24 * 100)
    private val newest = NewsData.post(4, "Newest", hoursAgo = 1)

    /**
     * Started when the test instance is created. replaceServerPosts swaps it for a new instance,
     * and tearDown stops whichever is current.
     */
    private var server = StandInServer(NewsData.json(fresh, recent, old)).start()

    @After
    fun tearDown() {
        server.stop()
        StandAloneContext.stopKoin()
    }

    private data class Row(val title: String, val date: String, val excerpt: String, val isNew: Boolean)

    private fun rows(news: NewsActivity): List<Row> {
        val list = news.findViewById<RecyclerView>(R.id.rv_news)
        /**
         * Only the child views laid out at the moment are read, not every item in the adapter.
         */
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
            Row(text(R.id.tv_news_item_title), text(R.id.tv_news_item_date), text(R.id.tv_news_item_content),
                row.findViewById<View>(R.id.v_news_item_new).visibility == View.VISIBLE)
        }
    }

    private fun spinner(news: NewsActivity) = news.findViewById<SwipeRefreshLayout>(R.id.str_news)

    /** Opens the news from the login screen's menu, as a new user does. */
    private fun openNews(): ActivityController<NewsActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(login).clickMenuItem(R.id.login_menu_news)
        return Robolectric.buildActivity(NewsActivity::class.java, shadowOf(login).nextStartedActivity).setup()
    }

    /** Opens the news and waits until the fetched posts are shown and marked read. */
    private fun openNewsAndWaitForPosts(count: Int): ActivityController<NewsActivity> {
        val screen = openNews()
        // The row count and the stopped spinner must hold together. The extra 500 ms lets the
        // posts be marked read before the test continues.
        AppHost.waitUntil { rows(screen.get()).size == count && !spinner(screen.get()).isRefreshing }
        AppHost.runFor(500)
        return screen
    }

    /**
     * Pulls the list down. The layout shows its spinner and, once the pull is released, calls its
     * refresh listener (Robolectric does not end the layout's settle animation, so this does).
     */
    private fun pullDown(news: NewsActivity) {
        val layout = spinner(news)
        layout.isRefreshing = true
        // SwipeRefreshLayout has no getter for its refresh listener, so the private mListener
        // field is read through reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun shownDate(post: Map<String, Any>): String {
        val d = post["date"] as String
        // Rearranges the post's date string: characters 8–9 are the day, 5–6 the month, 0–3 the
        // year and 11–15 the hour and minute, giving "dd.MM.yyyy HH:mm". The string must be at
        // least 16 characters long.
        return "${d.substring(8, 10)}.${d.substring(5, 7)}.${d.substring(0, 4)} ${d.substring(11, 16)}"
    }

    private fun replaceServerPosts(vararg posts: Map<String, Any>) {
        // The new server starts with an empty request log.
        server.stop()
        server = StandInServer(NewsData.json(*posts)).start()
    }

    @Test
    fun newUserSeesTheLastThreeMonthsOfNewsAndOpensAPostInTheWebView() {
        val news = openNewsAndWaitForPosts(2).get()
        // One request fetches up to 100 posts of the first page. Only two rows appear because the
        // 100-day post is dropped.
        assertEquals(listOf("GET tag_slug=moye-zno&count=100&page=1"), server.newsRequests)
        assertEquals(listOf(
            Row("Fresh", shownDate(fresh), "About Fresh.", true),
            Row("Recent", shownDate(recent), "About Recent.", true)), rows(news))

        news.findViewById<RecyclerView>(R.id.rv_news).getChildAt(0).performClick()
        val post = AppHost.startActivities().single() as NewsWebViewActivity
        assertEquals("Fresh", post.supportActionBar!!.title)
        assertEquals("http://127.0.0.1/posts/1", shadowOf(post.findViewById<WebView>(R.id.wv_news_veb_view)).lastLoadedUrl)
    }

    @Test
    fun nextVisitMarksOnlyPostsNewerThanTheLastVisit() {
        // The first visit's activity is taken all the way to destroy before the second visit
        // opens.
        openNewsAndWaitForPosts(2).pause().stop().destroy()
        replaceServerPosts(newest, fresh, recent)
        val news = openNewsAndWaitForPosts(3).get()
        // Only the post newer than the first visit is marked new; the posts already shown then are
        // not.
        assertEquals(listOf("Newest" to true, "Fresh" to false, "Recent" to false), rows(news).map { it.title to it.isNew })
    }

    @Test
    fun pullingDownFetchesTheNewsAgainAndStopsTheSpinner() {
        val news = openNewsAndWaitForPosts(2).get()
        replaceServerPosts(newest, fresh, recent)
        pullDown(news)
        AppHost.waitUntil { rows(news).size == 3 && !spinner(news).isRefreshing }
        assertEquals(listOf("Newest", "Fresh", "Recent"), rows(news).map { it.title })
        // The count covers only the replaced server, so it shows that the pull made exactly one
        // request.
        assertEquals(1, server.newsRequests.size)
    }

    @Test
    fun serverErrorShowsTheNewsErrorAndStopsTheSpinner() {
        // The news endpoint answers with status 500. The screen shows the logical news error and
        // also the no-news text.
        server.newsFailure = 500
        val news = openNews().get()
        val message = news.getString(R.string.news_error_logical)
        AppHost.waitUntil { message in AppHost.texts(news) }
        AppHost.waitUntil { !spinner(news).isRefreshing }
        assertTrue(AppHost.texts(news).contains(news.getString(R.string.news_no)))
    }

    @Test
    fun postWithABadDateShowsTheGeneralErrorAndStopsTheSpinner() {
        // Adding a pair to the map replaces the date key, so this post keeps everything except an
        // unparseable date.
        replaceServerPosts(fresh + ("date" to "tomorrow"))
        val news = openNews().get()
        val message = news.getString(R.string.global_net_error_unknown)
        AppHost.waitUntil { message in AppHost.texts(news) && !spinner(news).isRefreshing }
    }

    @Test
    fun lostConnectionShowsTheConnectionMessage() {
        val news = openNewsAndWaitForPosts(2).get()
        server.stop()
        pullDown(news)
        val message = news.getString(R.string.news_error_network)
        AppHost.waitUntil { message in AppHost.texts(news) && !spinner(news).isRefreshing }
        // After the failed refresh, the rows from the earlier fetch stay on screen.
        assertEquals(listOf("Fresh", "Recent"), rows(news).map { it.title })
    }
}
