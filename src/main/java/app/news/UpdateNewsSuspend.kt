package app.news

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.usecase.NewsUseCase

import kotlinx.coroutines.CompletableDeferred

suspend fun NewsEventCollector.updateNewsSuspend(): BaseView.BaseToEvent {
    val done = CompletableDeferred<Unit>()
    presenter.newsUseCase.handleRequest(NewsUseCase.Request.UpdateNews(done))
    // wait until the use case has handled the request
    done.await()
    return BaseView.BaseToEvent.OnComplete
}
