/*
 * Shows the static activity_know layout under a toolbar whose up button goes back. It extends
 * AppCompatActivity directly, so it skips the login redirect check and uses no presenter.
 */
package com.ixlano.myzno.ui.activity.docs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.ixlano.myzno.R

class DocsKnowActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, DocsKnowActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_know)
        setSupportActionBar(findViewById<Toolbar>(R.id.docs_know_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        android.R.id.home -> {
            // Home always reports handled, and onBackPressed is the fallback when the base class
            // does not handle it.
            if (!super.onOptionsItemSelected(item)) {
                onBackPressed()
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
