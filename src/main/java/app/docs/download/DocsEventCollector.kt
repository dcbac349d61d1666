package app.docs.download

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import com.ixlano.myzno.data.presenter.docs.DocsView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * Holds the presenter that every routed event's task is launched on; the collector keeps no other
 * state.
 */
class DocsEventCollector(val presenter: DocsPresenter) {

    /**
     * Suspends while reading the channel until it is closed or the caller is cancelled, and hands
     * each event of the six docs subtypes to presenter.launchTask with true as first argument; any
     * other BaseFromEvent matches no branch and is dropped without effect.
     */
    suspend fun collect(events: Channel<BaseView.BaseFromEvent>) {
        // Cancels the channel once iteration ends or fails
        events.consumeEach { event ->
            when (event) {
                is DocsView.FromEvent.GetSessions -> presenter.launchTask(true) { loadSessions(event) }
                is DocsView.FromEvent.GetDocs -> presenter.launchTask(true) { loadDocs(event) }
                is DocsView.FromEvent.DownloadSessionDocument -> presenter.launchTask(true) { presenter.downloadSessionDocumentSuspend(event) }
                is DocsView.FromEvent.ReDownloadSessionDocument -> presenter.launchTask(true) { presenter.reDownloadSessionDocumentSuspend(event) }
                is DocsView.FromEvent.DownloadExamDocument -> presenter.launchTask(true) { downloadExamDocumentSuspend(event) }
                is DocsView.FromEvent.DownloadUsefulDocument -> presenter.launchTask(true) { downloadUsefulDocumentSuspend(event) }
            }
        }
    }
}
