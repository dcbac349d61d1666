package app.docs.download

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import com.ixlano.myzno.data.presenter.docs.DocsView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * Routes docs view events to the presenter, wrapping each in a loader that gets the event and this
 * collector.
 */
class DocsEventCollector(private val presenter: DocsPresenter) {

    /**
     * Returns only when the channel closes or the caller is cancelled. Events are handled one at a
     * time in arrival order, and event types not listed are dropped.
     */
    suspend fun collect(events: Channel<BaseView.BaseFromEvent>) {
        // Cancels the channel once iteration ends or fails
        events.consumeEach { event ->
            when (event) {
                is DocsView.FromEvent.GetSessions -> presenter.fetchDocs(true, SessionsLoader(event, null, this))
                is DocsView.FromEvent.GetDocs -> presenter.fetchDocs(true, TestDocsLoader(event, null, this))
                is DocsView.FromEvent.DownloadSessionDocument -> presenter.fetchDocs(true, DownloadSessionDocumentSuspend(event, null, this))
                is DocsView.FromEvent.ReDownloadSessionDocument -> presenter.fetchDocs(true, ReDownloadSessionDocumentSuspend(event, null, this))
                is DocsView.FromEvent.DownloadExamDocument -> presenter.fetchDocs(true, DownloadExamDocumentSuspend(event, null, this))
                is DocsView.FromEvent.DownloadUsefulDocument -> presenter.fetchDocs(true, DownloadUsefulDocumentSuspend(event, null, this))
            }
        }
    }
}
