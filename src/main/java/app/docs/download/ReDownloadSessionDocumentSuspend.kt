/*
 * Builds a re-download request from the view event and suspends until the use case completes the
 * deferred with a boolean. It then returns the same DownloadComplete event type as the first-time
 * download.
 */
package app.docs.download

import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.domain.usecase.DocsUseCase
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import kotlinx.coroutines.CompletableDeferred

suspend fun DocsPresenter.reDownloadSessionDocumentSuspend(
    event: DocsView.FromEvent.ReDownloadSessionDocument
): DocsView.ToEvent.DownloadComplete {
    try {
        // The use case reports the download result through this deferred
        val success = CompletableDeferred<Boolean>()
        docsUseCase.handleRequest(
            DocsUseCase.
                    Request.
                    ReDownloadSessionDocument(
                        event.certificateYear,
                        event.fullFileName,
                        event.session,
                        success
                    )
        )

        // Waits for the use case to complete the deferred; the boolean it gives is passed straight
        // into DownloadComplete.
        val result = success.await()

        return DocsView.ToEvent.DownloadComplete(result, event.fullFileName)
    } catch (e: DocsUseCase.DocsException) {
        // DocsException and IllegalApplicationSate both map to ForceLogOutException with the
        // original message and cause; other exceptions are not caught.
        throw DocsView.ForceLogOutException(e.message, e.cause)
    } catch (e: UseCaseExceptions.IllegalApplicationSate) {
        throw DocsView.ForceLogOutException(e.message, e.cause)
    }
}
