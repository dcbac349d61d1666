/*
 * Shows a three-slide introduction on top of MaterialIntroActivity. Each slide is an IntroFragment
 * built from a logo, a header string and a body string, and the slides are added in onCreate after
 * super.onCreate in the order they should appear.
 */
package com.ixlano.myzno.ui.activity.intro

import agency.tango.materialintroscreen.MaterialIntroActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixlano.myzno.R
import app.ui.intro.IntroFragment

class IntroActivity: MaterialIntroActivity() {

    companion object {
        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, if an IntroActivity is already in the task, the activities
         * above it are cleared instead of a second copy being stacked on top.
         */
        fun newIntent(context: Context) = Intent(context, IntroActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addSlide(IntroFragment.newInstance(R.mipmap.logo_moe_zno,
                R.string.intro_my_zno_header, R.string.intro_my_zno_text))

        addSlide(IntroFragment.newInstance(R.mipmap.logo_ucoya,
                R.string.intro_ucoyao_header, R.string.intro_ucoyao_text))

        addSlide(IntroFragment.newInstance(R.mipmap.logo_ixlano,
                R.string.intro_ixlano_header, R.string.intro_ixlano_text))
    }
}
