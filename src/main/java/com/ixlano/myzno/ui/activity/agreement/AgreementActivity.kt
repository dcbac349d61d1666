/*
 * Runs the agreement screen: it sets up a toolbar with an up button, attaches click listeners to
 * the checkbox and the button, and attaches an injected presenter whose events come back through
 * handleEvent. Listener and presenter setup only happen after redirectToLoginIfNeeded returns
 * false.
 */
package com.ixlano.myzno.ui.activity.agreement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.agreement.AgreementPresenter
import com.ixlano.myzno.data.presenter.agreement.AgreementView
import ui.base.BaseActivity
import org.koin.android.ext.android.inject
import unnamed.AgreementClickListener
import ui.base.agreement.AgreementEventHandler

class AgreementActivity : BaseActivity(), AgreementView {

    val presenter: AgreementPresenter by inject()

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, AgreementActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (redirectToLoginIfNeeded()) return
        // Both controls use one listener class and differ only in the first constructor argument:
        // 0 for the checkbox, 1 for the button.
        findViewById<CheckBox>(R.id.cb_agreement_agree).setOnClickListener(AgreementClickListener(0, this))
        findViewById<Button>(R.id.bt_agreement_agree).setOnClickListener(AgreementClickListener(1, this))
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        android.R.id.home -> {
            // The home item always reports handled, and onBackPressed runs only when the base
            // class did not handle it.
            if (!super.onOptionsItemSelected(item)) {
                onBackPressed()
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the checkbox on every resume means the user must tick it again each time the
        // screen comes back.
        findViewById<CheckBox>(R.id.cb_agreement_agree).isChecked = false
        if (redirectToLoginIfNeeded()) return
    }

    override fun handleEvent(event: BaseView.BaseToEvent) {
        // runOnUiThread runs the handler at once on the main thread and posts it otherwise, so
        // events may come from any thread.
        runOnUiThread(AgreementEventHandler(this, event))
    }
}
