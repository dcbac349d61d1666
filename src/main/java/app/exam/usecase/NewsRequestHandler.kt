/*
 * Actor loop of the news use case. Every request carries a CompletableDeferred, which is completed
 * either with the result or with the thrown error, so awaiting callers get one or the other.
 */
package app.exam.usecase

import app.common.Utils
import com.ixlano.myzno.domain.usecase.NewsUseCase
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach
import java.util.Calendar
import java.util.Date

internal suspend fun NewsUseCaseImpl.handleNewsRequests(
    scope: ActorScope<NewsUseCase.Request>
) {
    // Requests are handled one at a time in arrival order, so updates and reads never interleave.
    scope.consumeEach { request ->
        try {
            // Each request is logged with its scope description before it is handled, so a later
            // error in the log can be matched to the request that caused it.
            logger.debug("NewsUseCaseImpl: [${Utils.describeObject(scope)}] request: $request")
            when (request) {
                is NewsUseCase.Request.GetNews -> {
                    // Answers with the repository's pair exactly as returned. Nothing is fetched
                    // or saved in this branch.
                    request.response.complete(newsRepository.getLocalNews())
                }
                is NewsUseCase.Request.UpdateNews -> {
                    // Only RuntimeException is caught here. Any other Throwable reaches the outer
                    // catch, which logs it and then completes the same deferred exceptionally.
                    try {
                        // The fetch finishes before saving, so a failed fetch leaves the stored
                        // news unchanged.
                        val list = newsRepository.fetchRemoteNews()
                        newsRepository.saveNews(list)
                        request.response.complete(Unit)
                    } catch (e: RuntimeException) {
                        // This failure goes back to the caller instead of to the log below.
                        request.response.completeExceptionally(e)
                    }
                }
                is NewsUseCase.Request.SetNewsViewDate -> {
                    // Only the list from the pair is used. The previously stored view date plays
                    // no part in choosing the new one.
                    val news = newsRepository.getLocalNews().second
                    // Latest news date, or three months back when there is no news
                    val date: Date = news.map { Utils.parseIsoDate(it.date) }.sorted().lastOrNull() ?: Calendar.getInstance().apply {
                        // Example: with no news and a current time in month M, the result is the
                        // same day and time in month M minus 3. Calendar moves the year back when
                        // M is January through March.
                        add(Calendar.MONTH, -3)
                    }.time
                    // Stored as ISO text, the same form that getLocalNews returns as the first
                    // element of its pair.
                    newsRepository.setViewDate(Utils.formatIsoDate(date))
                    request.response.complete(Unit)
                }
            }
        } catch (e: Throwable) {
            // Errors are logged here so that one failed request does not stop later ones from
            // being handled.
            logger.error(e, "NewsUseCaseImpl:")
            // The caller is answered with the error instead of waiting for a response that never comes.
            when (request) {
                is NewsUseCase.Request.GetNews -> request.response.completeExceptionally(e)
                is NewsUseCase.Request.UpdateNews -> request.response.completeExceptionally(e)
                is NewsUseCase.Request.SetNewsViewDate -> request.response.completeExceptionally(e)
            }
        }
    }
}
