/*
 * Hosts the exam screen. onCreate builds a horizontal card list, the navigation drawer and a
 * connectivity receiver, attaches itself to the ExamPresenter and asks for the tests of the app's
 * current certificate year. Results from the presenter arrive in handleEvent and are run on the UI
 * thread by ExamEventHandler. onDestroy detaches the view, cancels the pending indicator hide and
 * unregisters the receiver, in that order. Helper classes reach the presenter, handler and offline
 * flag through internal members and the companion functions.
 */
package com.ixlano.myzno.ui.activity.exam

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import app.exam.drawer.DocsLaunch
import app.exam.drawer.DrawerSetup
import app.exam.drawer.ExamCardAdapter
import app.exam.drawer.ExamEventHandler
import app.exam.drawer.ExamScrollListener
import app.exam.drawer.OptionsMenuReceiver
import app.exam.drawer.PageIndicatorHider
import app.navigation.DrawerNavigator
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.ui.components.BaseDialogCompat
import com.rd.PageIndicatorView
import org.koin.android.ext.android.inject
import ui.base.BaseActivity

/**
 * The main screen: one card per test of the certificate year, scrolled sideways with a page
 * indicator, the navigation drawer, and an options menu that shows while the app is offline.
 */
class ExamActivity : BaseActivity(), ExamView {

    /**
     * Resolved lazily by Koin's inject on first access.
     */
    internal val presenter: ExamPresenter by inject()

    /**
     * Horizontal and not reversed. The RecyclerView, the adapter and the scroll listener all share
     * it.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Created on first use, after the layout is set, because it needs the page indicator view.
     */
    internal val adapter by lazy {
        ExamCardAdapter(layoutManager, resources.displayMetrics,
                findViewById<PageIndicatorView>(R.id.pageIndicatorView), DocsLaunch(this))
    }

    /**
     * Hides the page indicator 3 s after scrolling stops (see ExamScrollListener).
     */
    internal val handler = Handler()
    /**
     * Posted on handler and removed in onDestroy, so it cannot run after the activity is gone.
     */
    internal val delayedTask = PageIndicatorHider(this)

    /**
     * Set when the last update from the server failed; the options menu then shows the offline
     * item.
     */
    internal var offline = false

    private val optionsMenuReceiver = OptionsMenuReceiver(this)

    /**
     * Static accessors that let code outside the activity reach its presenter and jobDispatcher.
     */
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ExamActivity::class.java)
        fun presenterOf(activity: ExamActivity) = activity.presenter
        fun jobDispatcher(activity: ExamActivity) = activity.jobDispatcher
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)
        setSupportActionBar(findViewById<Toolbar>(R.id.exam_toolbar))
        // Registered before the redirect, so onDestroy can always unregister it. A change of
        // connectivity rebuilds the options menu.
        registerReceiver(optionsMenuReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // On a redirect the rest is skipped: no list, no drawer and no presenter attach.
        // detachView in onDestroy then only clears a view that is already null.
        if (redirectToLoginIfNeeded()) return
        findViewById<RecyclerView>(R.id.rv_exam_cards).apply {
            layoutManager = this@ExamActivity.layoutManager
            adapter = this@ExamActivity.adapter
            addOnScrollListener(ExamScrollListener(this@ExamActivity, this@ExamActivity.layoutManager))
        }
        // DrawerSetup fills the builder (toolbar, header, the eight items); build() attaches the
        // drawer to this activity.
        DrawerNavigator(this).apply(DrawerSetup(this)).rootNav.build()
        // Attaching first delivers, right away, any results the presenter queued while no view was
        // attached.
        presenter.attachView(this)
        // The presenter's certificate year must be set before the tests are requested.
        presenter.onEvent(ExamView.FromEvent.SetCertificateYear((application as MyZNOApp).certificateYear))
        presenter.onEvent(ExamView.FromEvent.GetTests)
    }

    override fun onDestroy() {
        presenter.detachView()
        handler.removeCallbacks(delayedTask)
        unregisterReceiver(optionsMenuReceiver)
        super.onDestroy()
    }

    /**
     * The only item says that the app is offline: the last update failed or there is no network.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Either condition alone adds the item.
        if (offline || !isNetworkAvailable) {
            // Menu.FIRST is the item id. With SHOW_AS_ACTION_NEVER the item sits in the overflow
            // menu.
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.exam_error_offline)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The add-to-calendar answer goes to the presenter; the time or zone dialog only has OK.
     */
    override fun handleDialogResult(result: BaseDialogCompat.DialogCompatCallback.Result) {
        // Any non-positive result on this dialog sends false.
        if (result.dialogTag == "DIALOG_ADD_TO_CALENDAR_TAG") {
            presenter.onEvent(ExamView.FromEvent.AddToCalendarDialogResult(
                    result is BaseDialogCompat.DialogCompatCallback.Result.Positive))
        }
    }

    override fun handleEvent(event: BaseView.BaseToEvent) {
        // Events may come from a presenter coroutine off the main thread. runOnUiThread runs the
        // handler at once when the call is already on the main thread and posts it otherwise.
        runOnUiThread(ExamEventHandler(this, event))
    }
}
