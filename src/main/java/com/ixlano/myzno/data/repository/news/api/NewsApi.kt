/*
 * Declares the Retrofit GET for the news feed, the JSON shapes its reply decodes into, and a
 * shared format for parsing the posts' date strings. The request always asks for a fixed tag with
 * count=100 and page=1, so each call fetches that one page only.
 */
package com.ixlano.myzno.data.repository.news.api

import android.support.annotation.Keep
import app.common.Utils
import com.squareup.moshi.JsonClass
import retrofit2.Call
import retrofit2.http.GET
import java.text.SimpleDateFormat
import java.util.Locale

object NewsApi {
    @JsonClass(generateAdapter = true)
    @Keep
    class ServerNewsList(val posts: List<ServerNewsItem>)

    @JsonClass(generateAdapter = true)
    @Keep
    class ServerNewsItem(
        val id: Long,
        val url: String,
        val title: String,
        val excerpt: String,
        val date: String
    )

    @Keep
    interface Service {
        @GET("?tag_slug=moye-zno&count=100&page=1")
        @Keep
        fun requestNewsList(): Call<ServerNewsList>
    }

    /**
     * The pattern is yyyy-MM-dd HH:mm:ss in the zone from Utils.kievTimeZone, not the device zone,
     * so a post's date string maps to the same instant on any device.
     */
    val DATE_FORMAT: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
            this.timeZone = Utils.kievTimeZone
        }
}
