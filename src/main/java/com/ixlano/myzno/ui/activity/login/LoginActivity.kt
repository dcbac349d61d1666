/*
 * Runs the login screen. It wires the certificate and PIN fields, a year spinner and three buttons
 * to listener objects, and forwards work to a LoginPresenter obtained through Koin. Events the
 * presenter sends back arrive in handleEvent and are handed to a LoginEventHandler on the UI
 * thread. updateLoginButton recomputes from isBusy and the field lengths whether login is allowed.
 * The companion's static helpers let outside code reach the presenter and that method. attachView
 * is the last step of onCreate, after every view and listener is set up, and detachView is paired
 * with it in onDestroy.
 */
package com.ixlano.myzno.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import ui.base.BaseActivity
import app.ui.login.LoginEventHandler
import app.ui.login.LoginTooltipDismisser
import app.ui.login.YearSpinnerAdapterFactory
import app.security.AfterTextChangedWatcher
import app.security.KeyboardVisibilityListener
import com.ixlano.myzno.MyZNOApp
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.login.LoginView
import com.ixlano.myzno.ui.activity.about.AboutActivity
import com.ixlano.myzno.ui.activity.news.NewsActivity
import com.ixlano.myzno.ui.components.BaseDialogCompat.DialogCompatCallback
import com.ixlano.myzno.ui.components.BaseDialogCompat.DialogCompatCallback.Result
import com.tooltip.Tooltip
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.emptyParameterDefinition
import kotlinx.android.synthetic.main.activity_login.*
import unnamed.LoginClickListener
import unnamed.LoginFieldListener

class LoginActivity : BaseActivity(), LoginView, DialogCompatCallback {

    /**
     * Resolved lazily by class through Koin's viewModel extension, with no qualifier and empty
     * parameters.
     */
    val presenter: LoginPresenter by viewModelByClass(LoginPresenter::class, null, null, null, emptyParameterDefinition())
    /**
     * Created on first access by invoking the YearSpinnerAdapterFactory instance as a function;
     * onCreate is the first reader.
     */
    val yearsAdapter: ArrayAdapter<String> by lazy { YearSpinnerAdapterFactory(this)() }

    var tooltip: Tooltip? = null
    /**
     * While true, updateLoginButton keeps the login button disabled whatever the fields contain.
     */
    var isBusy = false

    companion object {
        /**
         * NEW_TASK combined with CLEAR_TASK makes the login screen the root of a fresh task and
         * finishes every activity that was in it.
         */
        fun newIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        @JvmStatic
        fun getPresenter(activity: LoginActivity) = activity.presenter

        @JvmStatic
        fun updateLoginButton(activity: LoginActivity) = activity.updateLoginButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(toolbar)
        // The dropdown layout is set before the adapter is attached to the spinner.
        yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_login_year.adapter = yearsAdapter
        // The first argument of each listener selects the action it performs.
        iv_login_certificate_help.setOnClickListener(LoginClickListener(0, this))
        tiet_login_certificate.addTextChangedListener(AfterTextChangedWatcher(LoginFieldListener(0, this)))
        tiet_login_pin.addTextChangedListener(AfterTextChangedWatcher(LoginFieldListener(1, this)))
        bt_login_login.setOnClickListener(LoginClickListener(1, this))
        bt_login_check.setOnClickListener(LoginClickListener(2, this))
        // The keyboard registration made here is removed in onDestroy through unregisterAll.
        KeyboardVisibilityListener.register(this, LoginTooltipDismisser(this))
        (application as MyZNOApp).resetCertificateYear()
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_login_activity, menu)
        return true
    }


    override fun onDestroy() {
        KeyboardVisibilityListener.unregisterAll()
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Only a positive result from the new-version dialog is acted on; other tags and other results
     * fall through both when blocks and do nothing.
     */
    override fun onDialogResult(result: Result) {
        when (result.dialogTag) {
            "DIALOG_NEW_APP_VERSION_TAG" -> when(result) {
                is Result.Positive -> openStoreListing()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item matches neither id, so it goes to the superclass.
        return if (item?.itemId == R.id.login_menu_about) {
            startActivity(AboutActivity.newIntent(this))
            true
        } else  if (item?.itemId == R.id.login_menu_news) {
            startActivity(NewsActivity.newIntent(this))
            true
        } else  super.onOptionsItemSelected(item)
    }

    /**
     * runOnUiThread posts the handler to the main thread, or runs it at once if called there, so
     * view changes never happen on a background thread.
     */
    override fun handleEvent(event: BaseView.BaseToEvent) = runOnUiThread(LoginEventHandler(this, event))

    // Login is possible only with a 7-character certificate number and a 4-character PIN.
    fun updateLoginButton() {
        // A null text yields a null length, which equals neither 7 nor 4. For example, a
        // 7-character certificate with a 3-character PIN leaves the button disabled.
        bt_login_login.isEnabled = !isBusy &&
                tiet_login_certificate.text?.length == 7 &&
                tiet_login_pin.text?.length == 4
    }

    /**
     * Thin wrapper over findViewById; returns null when the current layout has no view with that
     * id.
     */
    fun findCachedView(id: Int): View? = findViewById(id)
}
