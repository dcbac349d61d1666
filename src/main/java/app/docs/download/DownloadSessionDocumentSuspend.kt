/*
 * Builds a download-session-document request from the view event and suspends until the use case
 * completes the deferred. It then returns a DownloadComplete event with that boolean and the file
 * name.
 */
package app.docs.download

import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.domain.usecase.DocsUseCase
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import kotlinx.coroutines.CompletableDeferred

suspend fun DocsPresenter.downloadSessionDocumentSuspend(
    event: DocsView.FromEvent.DownloadSessionDocument
): DocsView.ToEvent.DownloadComplete {
    try {
        // The use case reports the download result through this deferred
        val success = CompletableDeferred<Boolean>()
        docsUseCase.handleRequest(
            DocsUseCase.
                    Request.
                    DownloadSessionDocument(
                        event.certificateYear,
                        event.fullFileName,
                        event.session,
                        success
                    )
        )

        // Suspends until the use case completes the deferred, so the result comes from that
        // completion rather than from the return of handleRequest.
        val result = success.await()

        return DocsView.ToEvent.DownloadComplete(result, event.fullFileName)
    } catch (e: DocsUseCase.DocsException) {
        // Both caught exception types become ForceLogOutException, keeping message and cause; any
        // other exception propagates unchanged.
        throw DocsView.ForceLogOutException(e.message, e.cause)
    } catch (e: UseCaseExceptions.IllegalApplicationSate) {
        throw DocsView.ForceLogOutException(e.message, e.cause)
    }
}
