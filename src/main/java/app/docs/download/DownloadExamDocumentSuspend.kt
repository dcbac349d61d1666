/*
 * Handles the exam-document download event. It sends a download request, with a fresh
 * CompletableDeferred attached, to the docs use case's request channel. It then suspends until
 * that deferred completes and asks the presenter to reload the documents for the same certificate
 * year. Two kinds of use-case failure are turned into a forced log-out.
 */
package app.docs.download

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.domain.usecase.DocsUseCase
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import app.exam.usecase.DocsUseCaseImpl
import kotlinx.coroutines.CompletableDeferred

internal suspend fun DocsEventCollector.downloadExamDocumentSuspend(
    event: BaseView.BaseFromEvent
): BaseView.BaseToEvent {
    // Throws ClassCastException if any other event type is routed here.
    event as DocsView.FromEvent.DownloadExamDocument
    try {
        // The use case completes the deferred once the download has finished
        CompletableDeferred<Unit>().let { done ->
            (presenter.docsUseCase as DocsUseCaseImpl).requests.send(
                DocsUseCase.Request.DownloadExamDocument(
                    event.certificateYear,
                    event.docType,
                    event.fullFileName,
                    event.sTID ?: "",
                    event.testID,
                    done
                )
            )
            // await rethrows an exceptional completion, so the catches below cover failures
            // reported through the deferred as well as those from send.
            done.await()
        }
    } catch (e: DocsUseCase.DocsException) {
        throw DocsView.ForceLogOutException(e.message, e.cause)
    } catch (e: UseCaseExceptions.IllegalApplicationSate) {
        throw DocsView.ForceLogOutException(e.message, e.cause)
    }

    // Reached only after the download succeeds.
    presenter.onEvent(DocsView.FromEvent.GetDocs(event.certificateYear))

    return BaseView.BaseToEvent.OnComplete
}
