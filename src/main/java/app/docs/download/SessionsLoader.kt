/*
 * Builds the session list for the docs screen. It asks the docs use case for the sessions of the
 * event's certificate year, then asks the app config use case for the root directory. Each session
 * is paired with a File under that root. The two requests run one after another, and each await
 * suspends until its deferred is completed.
 */
package app.docs.download

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.docs.DocsView
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.DocsUseCase
import kotlinx.coroutines.CompletableDeferred
import java.io.File

// Each request carries a deferred that the use case completes with its result.
suspend fun DocsEventCollector.loadSessions(
    event: BaseView.BaseFromEvent
): DocsView.ToEvent.SetSessions {

    // The cast throws ClassCastException unless the event is GetSessions.
    val requestGetSessions = CompletableDeferred<List<Session>>()
    presenter.docsUseCase.handleRequest(
        DocsUseCase.Request.GetSession(
            (event as DocsView.FromEvent.GetSessions).certificateYear,
            requestGetSessions
        )
    )
    val sessions = requestGetSessions.await()

    val requestGetAppRootDir = CompletableDeferred<String>()
    presenter.appConfigUseCase.execute(
        AppConfigUseCase.Request.GetAppRootDir(
            requestGetAppRootDir
        )
    )
    // The path is made by joining the two strings with nothing added between them, so root
    // "/data/app" and name "s1.pdf" give "/data/apps1.pdf". The separator must already be in the
    // root or the name.
    val appRootDir = requestGetAppRootDir.await()
    val viewSessions = sessions.map { session ->
        DocsView.SessionView(
            session.session,
            session.isAvailable,
            File("${appRootDir}${session.fileFullName}")
        )
    }
    // Sessions keep the order the use case returned them in, and an empty session list gives
    // SetSessions with an empty list.
    return DocsView.ToEvent.SetSessions(viewSessions)
}
