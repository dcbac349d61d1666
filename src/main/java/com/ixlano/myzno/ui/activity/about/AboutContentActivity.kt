/*
 * Shows one of two text pages, chosen by a string extra. newIntent is the only place the private
 * INTENT_CONTENT key is set, and onCreate reads it to fill a header and text pair, plus two more
 * pairs for CONTENT_DEV. Some texts are parsed as HTML through HtmlUtils, while others are set as
 * plain resources.
 */
package com.ixlano.myzno.ui.activity.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import com.ixlano.myzno.R
import app.security.HtmlUtils
import kotlinx.android.synthetic.main.activity_about_content.*

class AboutContentActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_CONTENT = "INTENT_CONTENT"
        const val CONTENT_DEV = "CONTENT_DEV"
        const val CONTENT_TERMS = "CONTENT_TERMS"

        @JvmStatic
        fun newIntent(context: Context, content: String): Intent {
            return Intent(context, AboutContentActivity::class.java).putExtra(INTENT_CONTENT, content)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_content)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing or unknown extra matches neither branch, so the views keep their layout
        // defaults and the title is not set.
        when (intent.getStringExtra(INTENT_CONTENT)) {
            CONTENT_DEV -> {
                supportActionBar?.setTitle(R.string.about_developer_list)
                tv_about_content_header.setText(R.string.about_developer_list_header)
                // The first and third texts go through HtmlUtils.fromHtml so markup in those
                // resources is rendered; the second is set as plain text.
                tv_about_content_text.text = HtmlUtils.fromHtml(getString(R.string.about_developer_list_text))
                tv_about_content_header2.setText(R.string.about_developer_list_header2)
                tv_about_content_text2.setText(R.string.about_developer_list_text2)
                tv_about_content_header3.setText(R.string.about_developer_list_header3)
                tv_about_content_text3.text = HtmlUtils.fromHtml(getString(R.string.about_developer_list_text3))
                // Both branches set visibility for sections 2 and 3 explicitly, so neither page
                // depends on the layout's initial visibility.
                tv_about_content_header2.visibility = View.VISIBLE
                tv_about_content_text2.visibility = View.VISIBLE
                tv_about_content_header3.visibility = View.VISIBLE
                tv_about_content_text3.visibility = View.VISIBLE
            }
            CONTENT_TERMS -> {
                supportActionBar?.setTitle(R.string.about_terms_of_use)
                tv_about_content_header.setText(R.string.agreement_header)
                tv_about_content_text.setText(R.string.agreement_text)
                tv_about_content_header2.visibility = View.GONE
                tv_about_content_text2.visibility = View.GONE
                tv_about_content_header3.visibility = View.GONE
                tv_about_content_text3.visibility = View.GONE
            }
        }
    }

    // Same Up handling as AboutActivity: an unhandled home press falls back to onBackPressed, and
    // the event always counts as consumed.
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
