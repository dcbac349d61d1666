/*
 * Declares a Retrofit service with two POST endpoints: appconfig sends regToken as a form field
 * and returns the raw response body, while version returns a body parsed into AppVersion.
 */
package com.ixlano.myzno.data.repository.config.api

import android.support.annotation.Keep
import com.squareup.moshi.JsonClass
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.Call

sealed class ConfigApi {

    @Keep @JsonClass(generateAdapter = true)
    class AppVersion {
        var version: Int = -1
    }

    @Keep
    interface Service {
        @Keep @POST("appconfig") @FormUrlEncoded
        fun requestConfig(@Field("regToken") regToken: String): Call<ResponseBody>
        @Keep @POST("version")
        fun requestAppVersion(): Call<AppVersion>
    }
}
