/*
 * Declares the Retrofit calls for login, agreement, server time and logout, plus the JSON shapes
 * of the two replies that get parsed. Login, agreement and logout each send one form-encoded token
 * field, and the agreement and logout replies come back unparsed as ResponseBody.
 */
package com.ixlano.myzno.data.repository.login.api

import android.support.annotation.Keep
import com.squareup.moshi.JsonClass
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class LoginApi {
    /**
     * The default empty token is also what the matching adapter returns when the reply has no
     * token key.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    class AuthToken(val token: String = "")

    @JsonClass(generateAdapter = true)
    @Keep
    class ServerTime(val time: String = "")

    @Keep
    interface Service {
        @FormUrlEncoded
        @POST("login")
        @Keep
        fun requestLogin(@Field("loginToken") loginToken: String): Call<AuthToken>

        @FormUrlEncoded
        @POST("agreement")
        @Keep
        fun requestNotifyAgreement(@Field("agreementToken") agreementToken: String): Call<ResponseBody>

        /**
         * This call has no FormUrlEncoded annotation because it sends no Field, and Retrofit
         * rejects a form-encoded method that has no fields.
         */
        @POST("time")
        @Keep
        fun requestServerTime(): Call<ServerTime>

        @FormUrlEncoded
        @POST("logout")
        @Keep
        fun requestNotifyLogout(@Field("logoutToken") logoutToken: String): Call<ResponseBody>
    }
}
