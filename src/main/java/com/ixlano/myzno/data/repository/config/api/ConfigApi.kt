package com.ixlano.myzno.data.repository.config.api

import android.support.annotation.Keep
import com.squareup.moshi.JsonClass
import i.P
import m.b.c_2
import m.b.e_2
import m.b.o_2
import m.b_2

sealed class ConfigApi {

    @Keep @JsonClass(generateAdapter = true)
    class AppVersion {
        val version: Int = -1
    }

    @Keep
    interface Service {
        /**
         * requestConfig sends regToken as its only field. requestAppVersion takes no arguments.
         */
        @Keep @o_2("appconfig") @e_2
        fun requestConfig(@c_2("regToken") regToken: String): b_2<P>
        @Keep @o_2("version")
        fun requestAppVersion(): b_2<AppVersion>
    }
}
