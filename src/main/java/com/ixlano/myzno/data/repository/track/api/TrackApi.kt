/*
 * Declares the Retrofit service and the response model used to look up a registration card's
 * status. Service sends the card number as a form-encoded field in a POST to the relative path
 * "track" and returns a RegCardStatus. The JSON body is decoded by
 * TrackApi_RegCardStatusJsonAdapter, which Moshi generates for that class.
 */
package com.ixlano.myzno.data.repository.track.api

import android.support.annotation.Keep
import com.squareup.moshi.JsonClass
import app.common.Utils
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

object TrackApi {

    @Keep
    @JsonClass(generateAdapter = true)
    class RegCardStatus(
        val errorCode: Int,
        val postSent: Int,
        val errorMessage: String? = null,
        val RegCardNum: String? = null,
        val CardStatus: String? = null,
        val CardStatusType: Int? = null,
        val WhenUpdated: String? = null,
        val WhenUpdated_str: String? = null,
        val revertReasons: List<String>? = null,
        val postStatus: String? = null,
        val postBarCode: String? = null
    )

    /**
     * The format parses and formats text in the pattern "yyyy-MM-dd HH:mm:ss", using the time zone
     * from Utils.kievTimeZone instead of the device's time zone.
     */
    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        .apply { timeZone = Utils.kievTimeZone }

    @Keep
    interface Service {

        @POST("track")
        @FormUrlEncoded
        @Headers("Cache-Control: no-cache")
        @Keep
        fun getRegistrationCardStatus(@Field("RegCardNum") regCardNum: String): Call<RegCardStatus>
    }

}
