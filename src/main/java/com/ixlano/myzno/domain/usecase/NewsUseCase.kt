package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.News

import kotlinx.coroutines.Deferred

/**
 * Each request holds only the Deferred for its result; none takes input parameters.
 */
interface NewsUseCase {
    @Keep
    sealed class Request{
        @Keep
        data class UpdateNews(val response : Deferred<Unit>) : Request()
        @Keep
        data class GetNews(val response : Deferred<Pair<String, List<News>>>) : Request()
        @Keep
        data class SetNewsViewDate(val response: Deferred<Unit>) : Request()
    }
}
