package app.news

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.news.NewsView
import com.ixlano.myzno.domain.usecase.NewsUseCase

import kotlinx.coroutines.CompletableDeferred

suspend fun NewsEventCollector.setViewDateSuspend(): BaseView.BaseToEvent {
    // UpdateNews below is sent only after this has been completed.
    val done = CompletableDeferred<Unit>()
    presenter.newsUseCase.handleRequest(NewsUseCase.Request.SetNewsViewDate(done))
    // wait until the use case has handled the request
    done.await()
    // the news update is requested only once
    if (!presenter.newsUpdateRequested.getAndSet(true)) {
        // getAndSet is atomic, so concurrent callers cannot both read false and send UpdateNews
        // twice.
        presenter.onEvent(NewsView.FromEvent.UpdateNews)
    }
    return BaseView.BaseToEvent.OnComplete
}
