package app.news

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.usecase.NewsUseCase

import app.exam.usecase.NewsUseCaseImpl

import kotlinx.coroutines.CompletableDeferred

/**
 * Requires newsUseCase to be a NewsUseCaseImpl, or the cast throws ClassCastException before
 * anything is sent.
 */
suspend fun NewsEventCollector.updateNewsSuspend(): BaseView.BaseToEvent {
    val done = CompletableDeferred<Unit>()
    (presenter.newsUseCase as NewsUseCaseImpl).handleRequest(NewsUseCase.Request.UpdateNews(done))
    // wait until the use case has handled the request
    done.await()
    return BaseView.BaseToEvent.OnComplete
}
