/*
 * Fetches the app root directory from the app config use case and stores it on the presenter.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import app.exam.usecase.AppConfigUseCaseImpl

suspend fun CoroutineScope.loadAppRootDir(presenter: ExamPresenter) {
    val deferred = CompletableDeferred<String>()
    presenter.appConfigUseCase.execute(
        AppConfigUseCase.Request.GetAppRootDir(deferred)
    )
    // Suspends until the use case completes the deferred.
    presenter.appRootDir = deferred.await()
}
