/*
 * Builds the document list for the docs screen. It fetches the test infos for the event's
 * certificate year, then all test links, then the app root directory, awaiting each deferred in
 * turn. Each test info is joined with the links that share its subject id. The result becomes a
 * DocView holding Files under the root for its result card, its answer sheet and its useful
 * documents. The cast throws ClassCastException unless the event is GetDocs.
 */
package app.docs.download

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.DocsUseCase
import kotlinx.coroutines.CompletableDeferred
import java.io.File

// Each request carries a deferred that the use case completes with its result.
suspend fun DocsEventCollector.loadDocs(
    event: BaseView.BaseFromEvent
): DocsView.ToEvent.SetDocs {

    val requestGetTestInfo = CompletableDeferred<List<TestInfo>>()
    presenter.docsUseCase.handleRequest(
        DocsUseCase.Request.GetTestInfo(
            (event as DocsView.FromEvent.GetDocs).certificateYear,
            requestGetTestInfo
        )
    )
    val testInfos = requestGetTestInfo.await()

    // This request carries no year, so every link is returned and matching to subjects happens
    // below.
    val requestGetTestLink = CompletableDeferred<List<TestLink>>()
    presenter.docsUseCase.handleRequest(
        DocsUseCase.Request.GetTestLink(
            requestGetTestLink
        )
    )
    val testLinks = requestGetTestLink.await()

    val requestGetAppRootDir = CompletableDeferred<String>()
    presenter.appConfigUseCase.execute(
        AppConfigUseCase.Request.GetAppRootDir(
            requestGetAppRootDir
        )
    )
    val appRootDir = requestGetAppRootDir.await()
    
    // Every link is scanned again for each info. An info with no matching link that has a PDF gets
    // an empty useful list.
    val viewDocs = testInfos.map { info ->
        // Links of the same subject that have a PDF
        val usefulDocs = testLinks.asSequence()
            .filter { info.subjID == it.subjid && it.pdflink.isNotBlank() }
            .map {
                DocsView.UsefulDoc(
                    it.title,
                    File("${appRootDir+it.pdfFullFileName}"),
                    it.pdflink
                )
            }.toList()
        DocsView.DocView(
            info.testName,
            info.isAvailableResCard,
            info.isAvailableAnswerSheet,
            File("${appRootDir}${info.resCardFullFileName}"),
            File("${appRootDir}${info.answerSheetFullFileName}"),
            info.STID,
            info.testID,
            usefulDocs
        )
    }
    return DocsView.ToEvent.SetDocs(viewDocs)
}
