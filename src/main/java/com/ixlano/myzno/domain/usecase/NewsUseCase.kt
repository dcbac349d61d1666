/*
 * Declares the news contract in the same style: each Request carries a CompletableDeferred that
 * callers await after passing it to handleRequest.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.News

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

interface NewsUseCase {
    @Keep
    sealed class Request{
        @Keep
        data class UpdateNews(val response : CompletableDeferred<Unit>) : Request()
        /**
         * The pair's String is nullable, so callers must handle its absence.
         */
        @Keep
        data class GetNews(val response : CompletableDeferred<Pair<String?, List<News>>>) : Request()
        @Keep
        data class SetNewsViewDate(val response: CompletableDeferred<Unit>) : Request()
    }

    /**
     * Queues the request; its response is completed once the request has been handled.
     */
    suspend fun handleRequest(request: Request)
}
