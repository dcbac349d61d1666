/*
 * Declares Retrofit endpoints that download documents as raw response bodies. One fetches any full
 * URL; the other two post form-encoded fields, an auth token plus identifiers, to paths resolved
 * against the Retrofit base URL. Each returns an unexecuted Call, which the caller must execute or
 * enqueue.
 */
package com.ixlano.myzno.data.repository.docs.api

import android.support.annotation.Keep

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

object DocsApi {

    @Keep
    interface Service {

        @Streaming
        @Keep
        @GET
        fun requestUsefulDocument(@Url url: String): Call<ResponseBody>

        @Streaming
        @Keep
        @POST("exam-document")
        @FormUrlEncoded
        fun requestExamDocument(@Field("docType") docType: String,
                                @Field("authToken") authToken: String,
                                @Field("STID") stid: String,
                                @Field("TestID") testId: String
        ): Call<ResponseBody>

        @Streaming
        @Keep
        @POST("document")
        @FormUrlEncoded
        fun requestSessionDocument(@Field("authToken") authToken: String,
                                   @Field("Session") sessionNum: Int) : Call<ResponseBody>
    }
}
