/*
 * Shows the about screen: the installed version name, two rows that open AboutContentActivity with
 * a content key, and three items that open links from string resources through ACTION_VIEW. All
 * five click listeners share buttonPress, which picks the action from the clicked view's id.
 */
package com.ixlano.myzno.ui.activity.about

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import com.ixlano.myzno.R
import com.ixlano.myzno.ui.activity.about.AboutContentActivity.Companion.CONTENT_DEV
import com.ixlano.myzno.ui.activity.about.AboutContentActivity.Companion.CONTENT_TERMS
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A NameNotFoundException yields an empty name, and the next check then hides the version
        // label instead of showing a half-filled string.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (error: PackageManager.NameNotFoundException) {
            ""
        }
        // A name such as "1.4" is passed through String.format into the about_version resource. A
        // blank name sets the view to GONE, so it takes no layout space.
        if (!versionName.isBlank()) tv_about_version.text = String.format(getString(R.string.about_version), versionName)
        else tv_about_version.visibility = View.GONE


        ll_about_developers_list.setOnClickListener(this::buttonPress)
        ll_about_terms_of_use.setOnClickListener(this::buttonPress)
        iv_about_ucoyao_logo.setOnClickListener(this::buttonPress)
        iv_about_ixlano_logo.setOnClickListener(this::buttonPress)
        ll_about_privacy_policy.setOnClickListener(this::buttonPress)

    }

    // Dispatches on view id, and an id with no branch is ignored. The two list rows pass
    // CONTENT_DEV or CONTENT_TERMS, which AboutContentActivity reads to pick its text.
    private fun buttonPress(view: View) {
        when (view.id) {
            R.id.ll_about_developers_list -> {
                startActivity(AboutContentActivity.newIntent(this, CONTENT_DEV))
            }
            R.id.ll_about_terms_of_use -> {
                startActivity(AboutContentActivity.newIntent(this, CONTENT_TERMS))
            }
            R.id.iv_about_ucoyao_logo -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_ucoyao_link)))
                startActivity(intent)
            }
            R.id.iv_about_ixlano_logo -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_ixlano_link)))
                startActivity(intent)
            }
            R.id.ll_about_privacy_policy -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_privacy_policy_link)))
                startActivity(intent)
            }
        }
    }

    // Up navigation: if the superclass does not handle home, the activity falls back to
    // onBackPressed. Either way the event is reported as consumed.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                if (!super.onOptionsItemSelected(item)) {
                    onBackPressed()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
