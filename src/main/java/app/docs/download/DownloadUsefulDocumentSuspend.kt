/*
 * Handles the useful-document download event by sending the file name, URL and a
 * CompletableDeferred to the docs use case. It waits for that deferred, then reloads the documents
 * list. Nothing is caught here, so any failure from send or await propagates to the caller.
 */
package app.docs.download

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.domain.usecase.DocsUseCase
import app.exam.usecase.DocsUseCaseImpl
import kotlinx.coroutines.CompletableDeferred

internal suspend fun DocsEventCollector.downloadUsefulDocumentSuspend(
    event: BaseView.BaseFromEvent
): BaseView.BaseToEvent {
    // The use case completes the deferred once the download has finished
    CompletableDeferred<Unit>().let { done ->
        event as DocsView.FromEvent.DownloadUsefulDocument

        (presenter.docsUseCase as DocsUseCaseImpl).requests.send(
            DocsUseCase.Request.DownloadUsefulDocument(
                event.fullFileName,
                event.docUrl,
                done
            )
        )
        // Suspends until the use case completes the deferred.
        done.await()
    }

    event as DocsView.FromEvent.DownloadUsefulDocument
    // Refreshes the documents list only after the download has finished.
    presenter.onEvent(DocsView.FromEvent.GetDocs(event.certificateYear))

    return BaseView.BaseToEvent.OnComplete
}
